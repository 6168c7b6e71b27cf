package org.ralvara.megakheir.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces with a font from the assets, so views using
 * that face show the app's font.
 */
public final class FontsOverride {

    /**
     * staticTypefaceFieldName names the Typeface field, e.g. "MONOSPACE"; fontAssetName is a path
     * in the assets, e.g. "fonts/arial.ttf".
     */
    public static void setDefaultFont(Context ctx, String staticTypefaceFieldName, String fontAssetName) {
        // createFromAsset throws if the asset is missing, before any field is changed.
        final Typeface objTypeface = Typeface.createFromAsset(ctx.getAssets(), fontAssetName);
        try {
            final Field objField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // setAccessible is needed so the static field can be written through reflection.
            objField.setAccessible(true);
            // A name that is not a Typeface field, or a field that cannot be written, leaves the
            // faces unchanged and raises no error.
            objField.set(null, objTypeface);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
