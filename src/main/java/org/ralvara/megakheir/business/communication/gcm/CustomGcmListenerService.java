/*
 * Stores incoming push messages in the local SQLite database. onMessageReceived reads the JSON
 * string under the data key message and parses it once as a Notification to learn its Type. It
 * then parses the nested Message object a second time into either an administration or a donation
 * payload. The matching fill method copies that payload into a database model stamped with the
 * current day, marked as a new, active message created and modified by -1, and the helper inserts
 * it.
 */
package org.ralvara.megakheir.business.communication.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.AdminstrationGCM;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationGCM;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Notification;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.sqlite.model.AdministrationMessage;
import org.ralvara.megakheir.sqlite.model.DonationMessage;

public class CustomGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Recreated for each received message rather than kept from one message to the next.
     */
    private DatabaseHelper objDatabaseHelper;

    public CustomGcmListenerService() {

    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {

        String GCMmessage = message.getData().get("message");
        Calendar calendar = Calendar.getInstance();
        // Day, abbreviated month and four-digit year, joined by hyphens; the same string becomes
        // both the creation and the modification date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String strGCMTime = simpleDateFormat.format(calendar.getTime());


        objDatabaseHelper = new DatabaseHelper(this);

        Gson gson = new Gson();
        Notification objNotification = gson.fromJson(GCMmessage, Notification.class);

        // Only the Administration type takes this branch; every other Type value, including
        // unknown ones, is treated as a donation.
        if (objNotification.Type == Constants.GCMTypeEnum.Adminstration.toInt()) {

            AdminstrationGCM objAdminstrationGCM = new AdminstrationGCM();

            // the payload itself is nested under "Message"
            try {
                JSONObject objJSONObject = new JSONObject(GCMmessage);
                JSONObject objMessagJSONObject = objJSONObject.getJSONObject("Message");
                // If the JSON has no Message object or it fails to parse, the default
                // AdminstrationGCM built above is kept.
                objAdminstrationGCM = gson.fromJson(objMessagJSONObject.toString(), AdminstrationGCM.class);
            } catch (Exception ex) {

            }
            AdministrationMessage objAdministrationMessage = fillAdministrationMessage(strGCMTime, objAdminstrationGCM);

            // Administration messages are stored only when their id is non-zero; donation messages
            // below have no such check.
            if (objAdministrationMessage.getId() != 0)
                objDatabaseHelper.addAdministrationMessage(objAdministrationMessage);
        } else {

            DonationGCM objDonationGCM = new DonationGCM();
            // the payload itself is nested under "Message"
            try {
                JSONObject objJSONObject = new JSONObject(GCMmessage);
                JSONObject objMessagJSONObject = objJSONObject.getJSONObject("Message");
                // As above, a missing or unparsable Message leaves the default DonationGCM in
                // place, and that object is still stored.
                objDonationGCM = gson.fromJson(objMessagJSONObject.toString(), DonationGCM.class);
            } catch (Exception ex) {

            }
            DonationMessage objDonationMessage = fillDonationMessage(strGCMTime, objDonationGCM);

            objDatabaseHelper.addDonationMessage(objDonationMessage);
        }

    }

    /**
     * Builds the row for a donation push: the payload supplies id, type, keyword, shortcode and
     * SMS count, while the sent count, status, audit fields and active flag get fixed starting
     * values.
     */
    private DonationMessage fillDonationMessage(String strGCMTime, DonationGCM objDonationGCM) {
        DonationMessage objDonationMessage = new DonationMessage();
        objDonationMessage.setId(objDonationGCM.Id);
        objDonationMessage.setDonationTypeId(objDonationGCM.DonationType);
        objDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.NewMessage.toInt());
        objDonationMessage.setCauseKeyword(objDonationGCM.CauseKeyword);
        objDonationMessage.setShortcode(objDonationGCM.Shortcode);
        objDonationMessage.setSmsCount(objDonationGCM.SMSCounter);
        objDonationMessage.setSentSMS(0);
        objDonationMessage.setCreationDate(strGCMTime);
        objDonationMessage.setCreatedBy(-1);
        objDonationMessage.setModificationDate(strGCMTime);
        objDonationMessage.setModifiedBy(-1);
        objDonationMessage.setActive(1);
        return objDonationMessage;
    }

    /**
     * Builds the row for an administration push; the payload's Body becomes the stored message
     * text, and the other fields get the same fixed starting values as donation rows.
     */
    private AdministrationMessage fillAdministrationMessage(String strGCMTime, AdminstrationGCM objAdminstrationGCM) {
        AdministrationMessage objAdministrationMessage = new AdministrationMessage();
        objAdministrationMessage.setId(objAdminstrationGCM.Id);
        objAdministrationMessage.setTitle(objAdminstrationGCM.Title);
        objAdministrationMessage.setMessage(objAdminstrationGCM.Body);
        objAdministrationMessage.setMessageStatusId(Constants.MessageStatusEnum.NewMessage.toInt());
        objAdministrationMessage.setCreationDate(strGCMTime);
        objAdministrationMessage.setCreatedBy(-1);
        objAdministrationMessage.setModificationDate(strGCMTime);
        objAdministrationMessage.setModifiedBy(-1);
        objAdministrationMessage.setActive(1);
        return objAdministrationMessage;
    }
}
