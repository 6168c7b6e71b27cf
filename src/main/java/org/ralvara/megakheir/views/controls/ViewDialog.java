/*
 * Keeps at most one dialog. showDialog first hides any dialog it showed before, then builds a new
 * layout in code and shows it.
 */
package org.ralvara.megakheir.views.controls;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal "please wait" dialog: a spinner and a message, which the user cannot dismiss.
 */
public class ViewDialog {

    private Dialog objDialog;

    public void showDialog(Activity objActivity, String msg) {
        // Without this, a second call would leave the first dialog on screen with nothing
        // referring to it.
        hideDialog();

        LinearLayout objLayout = new LinearLayout(objActivity);
        objLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32, and the cast drops any fraction.
        int padding = (int) (16 * objActivity.getResources().getDisplayMetrics().density);
        objLayout.setPadding(padding, padding, padding, padding);
        objLayout.addView(new ProgressBar(objActivity));
        TextView txtMessage = new TextView(objActivity);
        txtMessage.setPadding(padding, 0, padding, 0);
        txtMessage.setText(msg);
        objLayout.addView(txtMessage);

        objDialog = new Dialog(objActivity);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        objDialog.setCancelable(false);
        objDialog.setContentView(objLayout);
        objDialog.show();
    }

    /**
     * Safe to call when nothing is shown, and more than once.
     */
    public void hideDialog() {
        if (objDialog != null && objDialog.isShowing())
            objDialog.dismiss();
        objDialog = null;
    }
}
