package org.ralvara.megakheir.business.Managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;

/**
 * Gives to a cause by SMS to its short code: one SMS per ShortCodePrice in the amount, each text
 * built as Home.donate builds it, each sent with a "sent" PendingIntent as
 * NotificationsService.sendSMS does. The host hears onDonationStarted when the SMS go out, then
 * onDonationSuccess once every SMS is reported sent (RESULT_OK), or onDonationFailure on the
 * first other result. Without the SMS permission nothing is sent and MegaSMSManager asks the host.
 */
public class DonationManager {

    public static class Donator {

        public interface DonatorListener {
            void onDonationStarted();

            void onDonationSuccess();

            void onDonationFailure();
        }
    }

    private Context objContext;

    public DonationManager(Context context) {
        objContext = context;
    }

    public <T extends Activity & Donator.DonatorListener & MegaSMSManager.MegaSMSManagerListener> void donate(
            T objHost, Cause objCause, int donationAmount, Constants.DonateProcessTypeEnum donationType) {
        MegaSMSManager objSMSManager = new MegaSMSManager(objContext);
        if (!objSMSManager.hasSMSPermission()) {
            objSMSManager.showPermissionDialog(objHost, objHost);
            return;
        }

        // Integer division drops any remainder: an amount of 25 at a ShortCodePrice of 10 sends 2
        // SMS. A ShortCodePrice of 0 throws ArithmeticException.
        final int totalDonationMessagesCount = donationAmount / objCause.ShortCodePrice;
        String message = objContext.getResources().getString(R.string.message);
        String language = Globals.sharedGlobals(objContext).getLanguage();
        String causeID = Integer.toString(objCause.ID);
        String type;
        // A one-time donation ends its text with ";". Any other type carries "#" and the cause's
        // SubscriptionType.
        if (donationType == Constants.DonateProcessTypeEnum.Donation)
            type = donationType.toInt() + ";";
        else
            type = donationType.toInt() + "#" + objCause.SubscriptionType;

        // One receiver hears the sent result of every SMS of this donation and settles it once.
        final Donator.DonatorListener objListener = objHost;
        // The action holds the cause ID, so donations to different causes each have their own
        // receiver.
        String sentAction = "DONATION_SMS_SENT" + objCause.ID;
        objContext.registerReceiver(new BroadcastReceiver() {
            private int sentMessagesCount;

            @Override
            public void onReceive(Context context, Intent intent) {
                // The first result other than RESULT_OK settles the donation. The receiver is
                // removed, so later results of the same donation are not heard.
                if (getResultCode() != Activity.RESULT_OK) {
                    objContext.unregisterReceiver(this);
                    objListener.onDonationFailure();
                } else if (++sentMessagesCount == totalDonationMessagesCount) {
                    objContext.unregisterReceiver(this);
                    objListener.onDonationSuccess();
                }
            }
        }, new IntentFilter(sentAction));

        // The host hears the start before any SMS is handed to SmsManager, so it comes before any
        // sent result.
        objListener.onDonationStarted();
        for (int counter = 0; counter < totalDonationMessagesCount; counter++) {
            int sequence = counter + 1;
            // For the 2nd of 3 SMS to cause 7, the text is the message, then "2 UID:", the
            // AndroidId, then ";7;2;3;", the language, ";" and the type.
            String contentMessage = message + " " + sequence + " " + "UID:" + Globals.AndroidId + ";" + causeID + ";" + sequence + ";" + totalDonationMessagesCount + ";"
                    + language + ";" + type;
            // The request code keeps each SMS's PendingIntent apart on the shared action.
            PendingIntent sentPendingIntent = PendingIntent.getBroadcast(objContext, sequence,
                    new Intent(sentAction), PendingIntent.FLAG_ONE_SHOT);
            objSMSManager.sendSMS(Integer.toString(objCause.ShortCode), contentMessage, sentPendingIntent);
        }
    }
}
