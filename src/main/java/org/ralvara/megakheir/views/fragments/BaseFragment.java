package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base of the app's screens. Home shows title and icon in its header and walks parent to go back;
 * a null parent marks a section root.
 */
public abstract class BaseFragment extends Fragment {

    public String title;
    public Drawable icon;
    public BaseFragment parent;
    /**
     * Taps are honoured while this is true. It starts true, since some screens never set it before
     * the first tap.
     */
    public boolean isEnabeled = true;
    /**
     * False once the last load failed for want of a connection, so Home and the tabs reload the
     * screen when it is shown again. It starts true: nothing has failed yet.
     */
    public Boolean isInternetConnected = true;

    /**
     * Fetches the screen's content again, after a failed load.
     */
    public abstract void reloadFragment();

    /**
     * Subclasses store the value in isEnabeled.
     */
    public abstract void setEnabled(boolean enabled);

    /**
     * Gives the back key pressed on the view to the activity, whose onBackPressed asks to exit or
     * goes back to the parent screen.
     */
    public void registerBackKey(final Activity objActivity, View objView) {
        // A view receives key events only when it is focusable and holds focus, so both calls come
        // before the listener.
        objView.setFocusableInTouchMode(true);
        objView.requestFocus();
        objView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the release goes on, so one press is handled once.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        objActivity.onBackPressed();
                    // Back is consumed on both down and up, so no other handler acts on it as
                    // well.
                    return true;
                }
                // Every other key goes on to the default handling.
                return false;
            }
        });
    }
}
