package org.ralvara.megakheir.business.Managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;

import org.ralvara.megakheir.R;

/**
 * Sends SMS through the device's SmsManager, checks the SMS permission the way
 * NotificationsService does, and, when it is missing, asks the user to enable it in the app's
 * settings, answering the host through MegaSMSManagerListener.
 */
public class MegaSMSManager {

    public interface MegaSMSManagerListener {
        void onPermissionDialogCancell();

        void onPermissionDialogEnable();
    }

    private Context objContext;

    public MegaSMSManager(Context context) {
        objContext = context;
    }

    public boolean hasSMSPermission() {
        // The permission name comes from a string resource. The check matches only if that
        // resource holds the full permission name.
        return objContext.checkCallingOrSelfPermission(objContext.getResources().getString(R.string.sms_permission)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The positive button opens this app's settings page, where SMS can be allowed.
     */
    public void showPermissionDialog(final Activity objActivity, final MegaSMSManagerListener objListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(objActivity);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.donation_faild);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The package: URI opens the settings screen on this app's own details page.
                objActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + objActivity.getPackageName())));
                // Enable is reported as soon as settings are opened, before the user changes
                // anything. The permission has to be checked again on return.
                objListener.onPermissionDialogEnable();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                objListener.onPermissionDialogCancell();
            }
        });
        // Not cancelable, so the dialog closes only through a button, and the listener always
        // hears one of its two answers.
        builder.setCancelable(false);
        builder.show();
    }

    public void sendSMS(String address, String text, PendingIntent sentPendingIntent) {
        // A null service centre uses the device default. No delivery intent is passed, so the
        // caller hears only the sent result.
        SmsManager.getDefault().sendTextMessage(address, null, text, sentPendingIntent, null);
    }
}
