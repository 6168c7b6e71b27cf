package org.ralvara.megakheir.business.Managers;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.business.globals.Globals;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomCellManagerTest {

    @Test
    public void pageHoldsEachCellWithItsAlert() {
        Context ctx = RuntimeEnvironment.getApplication();
        FacebookSdk.sdkInitialize(ctx);
        Globals.objGlobals = null;
        Globals.sharedGlobals(ctx).setLanguage(ctx, Globals.ENGLISH);

        CustomCellManager objCustomCellManager = new CustomCellManager();
        String strHtml = objCustomCellManager.AppendHeader(ctx)
                + objCustomCellManager.AppendCell(ctx, "12", "logo12.png", "Clean water", "3&nbsp;&nbsp;causes")
                + objCustomCellManager.AppendCell(ctx, "15", null, "Food bank", null)
                + objCustomCellManager.AppendFooter(ctx);

        assertTrue(strHtml.contains("dir=\"ltr\""));
        assertTrue(strHtml.contains("fonts/arial.ttf"));
        assertTrue(strHtml.contains("alert('12')"));
        assertTrue(strHtml.contains("logo12.png"));
        assertTrue(strHtml.contains("Clean water"));
        assertTrue(strHtml.contains("3&nbsp;&nbsp;causes"));
        assertTrue(strHtml.contains("alert('15')"));
        assertTrue(strHtml.contains("Food bank"));
        assertTrue(strHtml.endsWith("</body></html>"));

        Globals.sharedGlobals(ctx).setLanguage(ctx, Globals.ARABIC);
        assertTrue(objCustomCellManager.AppendHeader(ctx).contains("dir=\"rtl\""));
    }
}
