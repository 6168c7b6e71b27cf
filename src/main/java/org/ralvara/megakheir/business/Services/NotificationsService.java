/*
 * Runs a self-rescheduling status pass on a Handler that moves local database rows through their
 * message states, and takes the replies of the web calls those passes start. Each pass, in order:
 * records or refreshes the single device row and asks the server to create the user, shows new
 * administration messages as notifications, expands new donation messages into one SMS row per
 * part, sends new SMS rows, rolls SMS outcomes up into donation status, and reports finished
 * donations to the server. The send and delivery receivers and the DataClientListener methods run
 * later and write states that the next pass reads. onCreate must create the Handler and
 * onStartCommand must set the database helper and date format before any pass runs, since every
 * pass uses them along with the shared currentDate. Bound clients reach the instance through
 * LocalBinder and may register callbacks that hear of each delivered SMS.
 */
package org.ralvara.megakheir.business.Services;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.sg.business.communication.webservices.client.WSClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.DataClient;
import org.ralvara.megakheir.business.communication.webservice.client.DataClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.ConfigurationResponse;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.RequestResult;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.sqlite.model.AdministrationMessage;
import org.ralvara.megakheir.sqlite.model.ConfigurationSetting;
import org.ralvara.megakheir.sqlite.model.DonationMessage;
import org.ralvara.megakheir.sqlite.model.SMSMessage;
import org.ralvara.megakheir.sqlite.model.UserDevice;
import org.ralvara.megakheir.views.activities.Main;

/**
 * Each DataClient created here is given this service, and the three listener methods at the end
 * take the web call results. They key off the StartCallingAPI and CallAPIFailed states that the
 * pass writes before calling.
 */
public class NotificationsService extends Service implements DataClientListener {

    /**
     * Milliseconds between the end of one pass and the start of the next. The first pass is posted
     * separately with a 30000 ms delay.
     */
    private int mInterval = 5000;
    /**
     * Created in onCreate. It is bound to the thread that creates the service, so passes and their
     * database work run on that thread.
     */
    private Handler objHandler;
    private Calendar objCalendar;
    /**
     * Pattern "dd-MMM-yyyy" with the default locale, so the month abbreviation follows the device
     * language.
     */
    private SimpleDateFormat objSimpleDateFormat;
    /**
     * Set at the start of each pass and again on a successful donation reply. The listener
     * callbacks reuse the last value as the modification date.
     */
    private String currentDate;

    /**
     * Replaced by a new helper on each start command. Every pass and every callback uses whichever
     * helper was set last.
     */
    private DatabaseHelper objDatabaseHelper;
    /**
     * Holds only the most recent client, since a new DataClient is made for each server request.
     */
    private DataClient objDataClient;
    private Globals objGlobals;
    /**
     * Null until a bound client calls setCallbacks. Only a successful delivery report uses it.
     */
    private ServiceCallbacks objServiceCallbacks;
    /**
     * The same binder instance is returned to every client that binds.
     */
    private final IBinder objIBinder = new LocalBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FacebookSdk.sdkInitialize(this);
        // Posting before the fields below are assigned is fine because the Runnable runs later on
        // this Handler's thread, after onStartCommand returns. Each start command posts one more
        // first pass, 30 seconds out.
        objHandler.postDelayed(mStatusChecker, 30000);

        // Used by the pass for the language code written into each SMS body.
        objGlobals = Globals.sharedGlobals(NotificationsService.this);
        objDatabaseHelper = new DatabaseHelper(this);
        objSimpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent. The intent is never read, so a null
        // one changes nothing.
        return START_STICKY;
    }

    /**
     * One full status pass. Its last statement posts the next pass, so passes never overlap and
     * the next one waits mInterval after this one ends. The sections depend on their order. SMS
     * rows created from donations are sent later in the same pass, while send and delivery reports
     * come back asynchronously and are only seen by the roll-up of a later pass.
     */
    private Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            //----------get current date------------//
            objCalendar = Calendar.getInstance();
            // Stamps every row this pass modifies with the same date string.
            currentDate = objSimpleDateFormat.format(objCalendar.getTime());
            //--------------------------------------//

            //--------------create or update current device on Server--------------//
            UserDevice objUserDevice = objDatabaseHelper.getUserDevice();

            // With no stored row, one is built from the current Globals values and inserted. An
            // existing row is rebuilt only when a stored value differs.
            if (objUserDevice == null) {
                objUserDevice = fillUserDevice();
                objDatabaseHelper.addUserDevice(objUserDevice);
            } else {
                // A rebuilt row gets NewMessage status from fillUserDevice, so any change of ID or
                // token causes a fresh create request below.
                if (checkIfUserDeviceChanged(objUserDevice)) {
                    objUserDevice = fillUserDevice();
                    objDatabaseHelper.updateUserDevice(objUserDevice);
                }
            }

            int userDeviceMessageStatusId = objUserDevice.getMessageStatusId();
            if (objUserDevice != null) {
                // The create request goes out only when all four identifiers are non-empty and the
                // row is NewMessage or CallAPIFailed. A successful reply moves it to
                // CallAPISuccessfully, which stops the request. A failed one leaves CallAPIFailed,
                // so the request is repeated on every pass until it succeeds.
                if (isValidUserDevice(objUserDevice) && (userDeviceMessageStatusId == Constants.MessageStatusEnum.NewMessage.toInt()
                        || userDeviceMessageStatusId == Constants.MessageStatusEnum.CallAPIFailed.toInt())) { // Call API failed at User Creation
                    objDataClient = new DataClient(NotificationsService.this);
                    objDataClient.createUserFromMobileApp(Globals.USER_FACEBOOK_ID, Globals.FACEBOOK_ACCESS_TOKEN.getToken(), Globals.AndroidId, Globals.GCM_ACCESS_TOKEN);
                }
            }

            //--------------------------------------------------------------------------------------//

            //----------------------Administration message notification----------------------------//
            List<AdministrationMessage> newAdministrationMessages = objDatabaseHelper.getAllNewAdministrationMessage();
            // Marking each message Notified and saving it right after showing it keeps the next
            // pass from showing it again.
            if (newAdministrationMessages.size() > 0) {
                for (AdministrationMessage administrationMessage : newAdministrationMessages) {
                    sendNotification(administrationMessage);
                    administrationMessage.setMessageStatusId(Constants.MessageStatusEnum.Notified.toInt());
                    administrationMessage.setModificationDate(currentDate);
                    objDatabaseHelper.updateAdministrationMessage(administrationMessage);
                }
            }
            //--------------------------------------------------------------------------------------//

            //----------------Fomat new donation messages to send sms messages----------------//
            List<DonationMessage> newDonationMessages = objDatabaseHelper.getAllDonationMessagesByStatus(Constants.MessageStatusEnum.NewMessage);
            if (newDonationMessages.size() > 0) {
                for (DonationMessage donationMessage : newDonationMessages) {
                    // The base text is read fresh for each donation and reset after each part, so
                    // parts never accumulate text from earlier parts.
                    String message = getResources().getString(R.string.message);
                    String language = objGlobals.getLanguage();

                    // A null or empty keyword is replaced with "NA" on the object, and that change
                    // is saved with the status update below.
                    if (donationMessage.getCauseKeyword() == null || donationMessage.getCauseKeyword().isEmpty()) {
                        donationMessage.setCauseKeyword("NA");
                    }

                    // Donation gives the donate process id followed by ";". WeeklySubscription
                    // gives the subscription id, "#" and the Weekly name. Every other type id, not
                    // only monthly, falls into the Monthly branch.
                    int donationTypeId = donationMessage.getDonationTypeId();
                    String donationType = "";
                    if (donationTypeId == Constants.DonationTypesEnum.Donation.toInt()) {
                        donationType = Constants.DonateProcessTypeEnum.Donation.toInt() + ";";
                    } else if (donationTypeId == Constants.DonationTypesEnum.WeeklySubscription.toInt()) {
                        donationType = Constants.DonateProcessTypeEnum.Subscription.toInt() + "#" + Constants.SubscriptionTypeEnum.Weekly.toString();
                    } else {
                        donationType = Constants.DonateProcessTypeEnum.Subscription.toInt() + "#" + Constants.SubscriptionTypeEnum.Monthly.toString();
                    }

                    SMSMessage objSMSMessage;
                    // Builds one SMS row per part. For smsCount 2 the bodies end in
                    // "UID:<AndroidId>;<keyword>;1;2;<language>;<type>" and "...;2;2;...". The
                    // part number appears both after the base text and before the total. With
                    // smsCount 0 no rows are created, yet the donation is still marked SMSCreated.
                    for (int i = 0; i < donationMessage.getSmsCount(); i++) {
                        message = message + " " + (i + 1) + " UID:" + Globals.AndroidId + ";" + donationMessage.getCauseKeyword()
                                + ";" + (i + 1) + ";" + donationMessage.getSmsCount()
                                + ";" + language + ";" + donationType;

                        objSMSMessage = fillSMSMessage(currentDate, donationMessage, message);
                        objDatabaseHelper.addSMSMessage(objSMSMessage);
                        message = getResources().getString(R.string.message);
                    }

                    // SMSCreated keeps the donation out of the NewMessage query, so it is expanded
                    // only once.
                    donationMessage.setMessageStatusId(Constants.MessageStatusEnum.SMSCreated.toInt()); // SMS Created
                    objDatabaseHelper.updateDonationMessage(donationMessage);
                }
            }
            //------------------------------------------------------------------------------------//

            //---------------Send new sms messages-----------------//
            List<SMSMessage> newSMSMessages = objDatabaseHelper.getAllNewSMSMessages();
            if (newSMSMessages.size() > 0) {
                for (SMSMessage objSMSMessage : newSMSMessages) {

                    // A NewMessage row becomes SendingNewMessage. Any other status from this query
                    // becomes SendingStopedMessage. The row is saved before sending, so the
                    // receivers start from the sending state.
                    if (objSMSMessage.getSmsStatusId() == Constants.SMSStatusEnum.NewMessage.toInt()) {
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.SendingNewMessage.toInt());
                    } else {
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.SendingStopedMessage.toInt());
                    }

                    objDatabaseHelper.updateSMSMessage(objSMSMessage);

                    // Without the permission named in the string resource nothing is sent. The row
                    // keeps its sending status, which the roll-up counts as pending.
                    if (getApplicationContext().checkCallingOrSelfPermission(getResources().getString(R.string.sms_permission)) == PackageManager.PERMISSION_GRANTED) {
                        sendSMS(objSMSMessage);
                    }
                }
            }

            //-------------------------------------------------------//

            //-----------Update donation message SMS Sent(True or False) when the user accept the message--//
            List<DonationMessage> smsCreatedDonationMessages = objDatabaseHelper.getAllDonationMessagesByStatus(Constants.MessageStatusEnum.SMSCreated);
            if (smsCreatedDonationMessages.size() > 0) {
                for (DonationMessage smsCreatedDonationMessage : smsCreatedDonationMessages) {

                    // sentSMS grows only when a delivery report succeeds. If every part was
                    // delivered, the donation is complete without inspecting its SMS rows.
                    if (smsCreatedDonationMessage.getSmsCount() == smsCreatedDonationMessage.getSentSMS()) {
                        smsCreatedDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.CompletedDonation.toInt()); // Completed
                        smsCreatedDonationMessage.setModificationDate(currentDate);

                    } else {
                        List<SMSMessage> relatedSMSMessages = objDatabaseHelper.getAllSMSMessagesByDonationMessageId(smsCreatedDonationMessage.getId());
                        if (relatedSMSMessages.size() > 0) {

                            // Canceled rows are counted, and New, SendingNew or SendingStoped rows
                            // mark the donation as pending. Stoped, NotDelivered, Sent and
                            // Delivered rows count as neither.
                            Boolean hasPendingSMS = false;
                            List<SMSMessage> canceledSMS = new ArrayList<SMSMessage>();
                            int smsStatusId;

                            for (SMSMessage objSMSMessage : relatedSMSMessages) {
                                smsStatusId = objSMSMessage.getSmsStatusId();

                                if (smsStatusId == Constants.SMSStatusEnum.Canceled.toInt()) {
                                    canceledSMS.add(objSMSMessage);

                                } else if (smsStatusId == Constants.SMSStatusEnum.NewMessage.toInt()
                                        || smsStatusId == Constants.SMSStatusEnum.SendingNewMessage.toInt()
                                        || smsStatusId == Constants.SMSStatusEnum.SendingStopedMessage.toInt()) {
                                    hasPendingSMS = true;
                                }
                            }

                            // Checked in order. First, all parts canceled gives Canceled. Next,
                            // delivered plus canceled equal to the count gives Completed. For
                            // example, count 3 with 1 delivered and 2 canceled is Completed.
                            // Otherwise, no pending parts gives NotCompleted: count 3, 1
                            // delivered, 1 canceled and 1 Stoped is NotCompleted. If none applies,
                            // the donation stays SMSCreated and is checked again next pass.
                            if (smsCreatedDonationMessage.getSmsCount() == canceledSMS.size()) {
                                smsCreatedDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.CanceledDonation.toInt()); // Canceled
                                smsCreatedDonationMessage.setModificationDate(currentDate);

                            } else if (smsCreatedDonationMessage.getSmsCount() == (smsCreatedDonationMessage.getSentSMS() + canceledSMS.size())) {
                                smsCreatedDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.CompletedDonation.toInt()); // Completed
                                smsCreatedDonationMessage.setModificationDate(currentDate);

                            } else if (!hasPendingSMS) { //No pending sms messages and not in the list compeleted sms messages or partially completed sms messages
                                smsCreatedDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.NotCompletedDonation.toInt()); // Partially Completed
                                smsCreatedDonationMessage.setModificationDate(currentDate);
                            }
                        }
                    }

                    // The row is saved every time, even when its status did not change.
                    objDatabaseHelper.updateDonationMessage(smsCreatedDonationMessage);
                }
            }
            //--------------------------------------------------------------------------------------//

            //---------------Update donation push notification state-------------------//
            List<DonationMessage> smsSentDonationMessages = objDatabaseHelper.getAllDonationMessagesForAcknowledgment();
            if (smsSentDonationMessages.size() > 0) {
                for (DonationMessage donationMessage : smsSentDonationMessages) {
                    int messageStatusId = donationMessage.getMessageStatusId();

                    // Each donation gets its own client and request. The reply is matched back to
                    // the row by the NotificationId it carries.
                    objDataClient = new DataClient(NotificationsService.this);
                    // Completed, Canceled and NotCompleted donations, plus their failed-call
                    // retries, trigger a server update here. The row is set to a StartCallingAPI
                    // state before the reply arrives, and UpdateDonationMessage reads that state.
                    if (messageStatusId == Constants.MessageStatusEnum.CompletedDonation.toInt()
                            || messageStatusId == Constants.MessageStatusEnum.CallAPIFailedWithCompletedDonation.toInt()) {   //Call API failed when Completed
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CompletedDonationStartCallingAPI.toInt()); //Completed and Start Calling service API
                        objDataClient.updateDonationMessage(donationMessage.getId(), donationMessage.getSentSMS(), Constants.DonationStateEnum.Completed.toString());

                    } else if (messageStatusId == Constants.MessageStatusEnum.CanceledDonation.toInt()
                            || messageStatusId == Constants.MessageStatusEnum.CallAPIFailedWithCanceledDonation.toInt()) { //Call API failed when Canceled
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CanceledDonationStartCallingAPI.toInt()); //Canceled and Start Calling service API
                        objDataClient.updateDonationMessage(donationMessage.getId(), donationMessage.getSentSMS(), Constants.DonationStateEnum.Canceled.toString());

                    } else if (messageStatusId == Constants.MessageStatusEnum.NotCompletedDonation.toInt()
                            || messageStatusId == Constants.MessageStatusEnum.CallAPIFailedWithNotCompletedDonation.toInt()) { //Call API failed when Not Completed
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.NotCompletedDonationStartCallingAPI.toInt()); //Not Completed and Start Calling service API
                        objDataClient.updateDonationMessage(donationMessage.getId(), donationMessage.getSentSMS(), Constants.DonationStateEnum.NotCompleted.toString());

                    }

                    // The date is stamped and the row saved even when its status matched none of
                    // the three branches and no request was sent.
                    donationMessage.setModificationDate(currentDate);

                    objDatabaseHelper.updateDonationMessage(donationMessage);
                }
            }
            //--------------------------------------------------------------------------------------//

            //---------------------Check not completed donation messages again------------------------------------------//
            List<DonationMessage> notCompletedDonationMessages = objDatabaseHelper.getAllDonationMessagesByStatus(Constants.MessageStatusEnum.CallAPISuccessfullyWithNotCompletedDonation);

            if (notCompletedDonationMessages.size() > 0) {
                for (DonationMessage donationMessage : notCompletedDonationMessages) {

                    List<SMSMessage> relatedSMSMessages = objDatabaseHelper.getAllSMSMessagesByDonationMessageId(donationMessage.getId());
                    if (relatedSMSMessages.size() > 0) {
                        List<SMSMessage> canceledSMS = getCanceledSMS(relatedSMSMessages);

                        // Moving such a row back to CanceledDonation or CompletedDonation makes
                        // the reporting step send a new report on the next pass. For example,
                        // count 2 with 1 delivered and the other part later canceled gives 1 + 1 =
                        // 2, so Completed. If neither condition holds, the status stays and only
                        // the date is refreshed.
                        if (donationMessage.getSmsCount() == canceledSMS.size()) {
                            donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CanceledDonation.toInt());

                        } else if (donationMessage.getSmsCount() == (donationMessage.getSentSMS() + canceledSMS.size())) {
                            donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CompletedDonation.toInt());
                        }

                        donationMessage.setModificationDate(currentDate);
                        objDatabaseHelper.updateDonationMessage(donationMessage);
                    }
                }
            }
            //--------------------------------------------------------------------------------------//

            objHandler.postDelayed(mStatusChecker, mInterval);
        }

        // Reports false as soon as any of the four identifiers is an empty string.
        private Boolean isValidUserDevice(UserDevice objUserDevice) {
            Boolean isValid = true;

            if (objUserDevice.getGoogleAccessToken().isEmpty()) {
                isValid = false;
            } else if (objUserDevice.getFacebookAccessToken().isEmpty()) {
                isValid = false;
            } else if (objUserDevice.getFacebookId().isEmpty()) {
                isValid = false;
            } else if (objUserDevice.getUdid().isEmpty()) {
                isValid = false;
            }

            return isValid;
        }

        // The id is always 1, so there is only one device row. Status NewMessage makes the pass
        // request user creation for it. The Facebook token is left unset when there is no access
        // token object.
        private UserDevice fillUserDevice() {
            UserDevice objUserDevice = new UserDevice();

            objUserDevice.setId(1);
            objUserDevice.setMessageStatusId(Constants.MessageStatusEnum.NewMessage.toInt());
            objUserDevice.setFacebookId(Globals.USER_FACEBOOK_ID);
            if (Globals.FACEBOOK_ACCESS_TOKEN != null) {
                objUserDevice.setFacebookAccessToken(Globals.FACEBOOK_ACCESS_TOKEN.getToken());
            }
            objUserDevice.setUdid(Globals.AndroidId);
            objUserDevice.setGoogleAccessToken(Globals.GCM_ACCESS_TOKEN);
            objUserDevice.setCreationDate(currentDate);
            objUserDevice.setCreatedBy(-1);
            objUserDevice.setModificationDate(currentDate);
            objUserDevice.setModifiedBy(-1);
            objUserDevice.setActive(1);

            return objUserDevice;
        }

        // Compares the stored identifiers with the current Globals values and returns true at the
        // first difference. If any stored value is null it reports no change, so such a row is
        // never rebuilt here.
        private Boolean checkIfUserDeviceChanged(UserDevice objUserDevice) {
            Boolean isChanged = false;

            if (objUserDevice.getFacebookId() != null && objUserDevice.getFacebookAccessToken() != null
                    && objUserDevice.getGoogleAccessToken() != null && objUserDevice.getUdid() != null) {

                if (!objUserDevice.getFacebookId().equals(Globals.USER_FACEBOOK_ID)) {
                    isChanged = true;
                } else if (!objUserDevice.getFacebookAccessToken().equals(Globals.FACEBOOK_ACCESS_TOKEN.getToken())) {
                    isChanged = true;
                } else if (!objUserDevice.getGoogleAccessToken().equals(Globals.GCM_ACCESS_TOKEN)) {
                    isChanged = true;
                } else if (!objUserDevice.getUdid().equals(Globals.AndroidId)) {
                    isChanged = true;
                }
            }

            return isChanged;
        }

        // Uses the same Canceled test as the roll-up loop. An empty input gives an empty list.
        private List<SMSMessage> getCanceledSMS(List<SMSMessage> relatedSMSMessages) {
            List<SMSMessage> canceledSMS = new ArrayList<SMSMessage>();

            for (SMSMessage smsMessage : relatedSMSMessages) {
                if (smsMessage.getSmsStatusId() == Constants.SMSStatusEnum.Canceled.toInt()) {
                    canceledSMS.add(smsMessage);
                }
            }

            return canceledSMS;
        }

        // smsCounter takes the donation's total part count, not this part's index. The index
        // appears only inside the message text.
        private SMSMessage fillSMSMessage(String currentDate, DonationMessage donationMessage, String message) {
            SMSMessage objSMSMessage = new SMSMessage();

            objSMSMessage.setMessage(message);
            objSMSMessage.setShortcode(donationMessage.getShortcode());
            objSMSMessage.setSmsCounter(donationMessage.getSmsCount());
            objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.NewMessage.toInt());
            objSMSMessage.setDonationMessageId(donationMessage.getId());
            objSMSMessage.setCreationDate(currentDate);
            objSMSMessage.setCreatedBy(-1);
            objSMSMessage.setModificationDate(currentDate);
            objSMSMessage.setModifiedBy(-1);
            objSMSMessage.setActive(1);

            return objSMSMessage;
        }
    };

    /**
     * Runs a pass at once on the caller's thread instead of through the Handler. The pass then
     * schedules its successors, so onStartCommand must already have set the helper and date
     * format.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // Removes every pending post of the pass from the Handler queue, including those added by
        // repeated start commands.
        objHandler.removeCallbacks(mStatusChecker);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The no-argument Handler takes the looper of the thread running onCreate.
        objHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The status checks end with the service; a new start posts them again.
        stopRepeatingTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding only hands out the binder. Passes are posted by onStartCommand, not by binding.
        return objIBinder;
    }

    /**
     * In-process clients cast the returned IBinder to this type and call getService to reach this
     * instance, for example to call setCallbacks.
     */
    public class LocalBinder extends Binder {
        public NotificationsService getService() {
            return NotificationsService.this;
        }
    }

    private void sendSMS(final SMSMessage objSMSMessage) {
        // Both actions include the SMS id, so each message gets its own broadcast and receiver.
        // The PendingIntents stay distinct even though they share request code 0, because their
        // actions differ.
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("SMS_SENT" + objSMSMessage.getId()), PendingIntent.FLAG_ONE_SHOT);
        PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("SMS_DELIVERED" + objSMSMessage.getId()), PendingIntent.FLAG_ONE_SHOT);

        // The receivers are registered before sendTextMessage is called, so no report can arrive
        // before its listener exists. Each one unregisters itself on its first report.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                unregisterReceiver(this);
                // A successful send gives Sent. No service, null PDU, radio off and generic
                // failure give Stoped. Limit exceeded gives Canceled with no toast. Any other
                // result code leaves the status unchanged, but the row is still saved below.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.d("TAG", "Sent SMS");
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Sent.toInt());
                        Toast.makeText(getApplication(), getResources().getString(R.string.dontaion_progress), Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Stoped.toInt());
                        Toast.makeText(getApplication(), getResources().getString(R.string.no_service), Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Stoped.toInt());
                        Toast.makeText(getApplication(), getResources().getString(R.string.pdu_exception), Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Stoped.toInt());
                        Toast.makeText(getApplication(), getResources().getString(R.string.radio_off_exception), Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Stoped.toInt());
                        Toast.makeText(getApplication(), getResources().getString(R.string.credit_error), Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Canceled.toInt());
                        break;
                }

                objDatabaseHelper.updateSMSMessage(objSMSMessage);
            }
        }, new IntentFilter("SMS_SENT" + objSMSMessage.getId()));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Like the sent receiver, this one takes a single report. A report reaching the
                // receiver of an attempt whose send failed is its resend's, which the resend's own
                // receiver counts.
                unregisterReceiver(this);
                // Both receivers share the same SMSMessage object, so the status written by the
                // sent receiver is what is checked here.
                if (objSMSMessage.getSmsStatusId() != Constants.SMSStatusEnum.Sent.toInt())
                    return;
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        // A successful delivery marks the part Delivered and adds one to the
                        // donation's sentSMS, which the roll-up compares with smsCount. It then
                        // tells any registered client.
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.Delivered.toInt());
                        updateDonationMessage(objSMSMessage);

                        if (objServiceCallbacks != null) {
                            objServiceCallbacks.donationDone(WSClient.Result.OK);
                        }
                        break;

                    // A failed delivery gives NotDelivered. Any other code leaves the part Sent,
                    // though it is still saved.
                    case Activity.RESULT_CANCELED:
                        objSMSMessage.setSmsStatusId(Constants.SMSStatusEnum.NotDelivered.toInt());
                        break;
                }

                objDatabaseHelper.updateSMSMessage(objSMSMessage);
            }
        }, new IntentFilter("SMS_DELIVERED" + objSMSMessage.getId()));

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(objSMSMessage.getShortcode(), null, objSMSMessage.getMessage(), sentPendingIntent, deliveredPendingIntent);
    }

    private void updateDonationMessage(SMSMessage objSMSMessage) {
        // Reads the donation row fresh by id, so the increment applies to its latest saved state
        // rather than to a copy held by a pass.
        DonationMessage donationMessage = objDatabaseHelper.getDonationMessage(objSMSMessage.getDonationMessageId());
        donationMessage.incrementSentSMS();
        objDatabaseHelper.updateDonationMessage(donationMessage);
    }

    private void sendNotification(AdministrationMessage administrationMessage) {
        Intent intent = new Intent(this, Main.class);
        // CLEAR_TOP brings an existing Main to the top instead of stacking another copy when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Uses the message title and body, the default notification sound, and dismisses itself
        // when tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(administrationMessage.getTitle())
                        .setContentText(administrationMessage.getMessage())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notification uses id 0, so each one replaces the last. When several administration
        // messages arrive in one pass, only the last stays visible.
        notificationManager.notify(0, builder.build());
    }

    // Result of creating or updating the current device on the server
    @Override
    public void CreateUserFromMobileApp(WSClient.Result result, String content) {
        // The status is changed only when the reply parses with an OK operation state and the row
        // is still NewMessage or CallAPIFailed. A transport failure sets CallAPIFailed and
        // requests the configuration, whose reply can replace the service URL. In every case with
        // a stored row, the date is stamped and the row saved.
        UserDevice objUserDevice;
        objUserDevice = objDatabaseHelper.getUserDevice();

        if (objUserDevice != null) {
            if (result.equals(WSClient.Result.OK)) {
                Gson gson = new Gson();
                RequestResult objRequestResult = gson.fromJson(content, RequestResult.class);

                if (objRequestResult.OperationStatesEnum.equals(Constants.OperationStatesEnum.OK.toString())) { // OK
                    int userDeviceMessageStatusId = objUserDevice.getMessageStatusId();

                    if (userDeviceMessageStatusId == Constants.MessageStatusEnum.NewMessage.toInt()
                            || userDeviceMessageStatusId == Constants.MessageStatusEnum.CallAPIFailed.toInt()) {

                        objUserDevice.setMessageStatusId(Constants.MessageStatusEnum.CallAPISuccessfully.toInt()); // Call API Successfully
                    }
                }
            } else {
                objUserDevice.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailed.toInt()); // Call API Failed

                objDataClient = new DataClient(NotificationsService.this);
                objDataClient.updateConfigurationSettings();
            }

            objUserDevice.setModificationDate(currentDate);
            objDatabaseHelper.updateUserDevice(objUserDevice);
        }
    }

    @Override
    public void UpdateDonationMessage(WSClient.Result result, String content) {
        // The success branch refreshes currentDate and finds the row through the NotificationId in
        // the reply, since one callback serves every request in flight.
        if (result.equals(WSClient.Result.OK)) {
            // get current date
            objCalendar = Calendar.getInstance();
            currentDate = objSimpleDateFormat.format(objCalendar.getTime());

            Gson gson = new Gson();
            RequestResult objUpdateDonationMessageRequestResult = gson.fromJson(content, RequestResult.class);

            DonationMessage donationMessage = objDatabaseHelper.getDonationMessage(objUpdateDonationMessageRequestResult.NotificationId);
            if (donationMessage != null) {
                int messageStatusId = donationMessage.getMessageStatusId();

                if (objUpdateDonationMessageRequestResult.OperationStatesEnum.equals(Constants.OperationStatesEnum.OK.toString())) { // OK
                    // On an OK operation state, both Completed and Canceled starts become
                    // CallAPISuccessfullyWithCompletedDonation. The NotCompleted start becomes the
                    // state that the pass's re-check section reads. Rows in any other state are
                    // left as they are.
                    if (messageStatusId == Constants.MessageStatusEnum.CompletedDonationStartCallingAPI.toInt()
                            || messageStatusId == Constants.MessageStatusEnum.CanceledDonationStartCallingAPI.toInt()) {
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPISuccessfullyWithCompletedDonation.toInt());

                    } else if (messageStatusId == Constants.MessageStatusEnum.NotCompletedDonationStartCallingAPI.toInt()) {
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPISuccessfullyWithNotCompletedDonation.toInt()); // Call API Successfully with Partially Completed donation
                    }
                } else {
                    // A reply that is not OK maps each start state to its CallAPIFailed
                    // counterpart, which the reporting step retries. Any status other than the
                    // first two falls to the NotCompleted failure state.
                    if (messageStatusId == Constants.MessageStatusEnum.CompletedDonationStartCallingAPI.toInt()) {
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailedWithCompletedDonation.toInt()); // Call API failed when Completed

                    } else if (messageStatusId == Constants.MessageStatusEnum.CanceledDonationStartCallingAPI.toInt()) {
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailedWithCanceledDonation.toInt()); // Call API failed when Canceled

                    } else {
                        donationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailedWithNotCompletedDonation.toInt()); // Call API failed when Not Compeleted
                    }
                }

                donationMessage.setModificationDate(currentDate);
                objDatabaseHelper.updateDonationMessage(donationMessage);
            }
        } else {
            // A transport failure carries no id, so every row this query returns is marked failed
            // with the same mapping and stamped with the last pass's date. The configuration is
            // then requested again.
            List<DonationMessage> newDonationMessages = objDatabaseHelper.getAllNotCompletedDonationMessages();
            if (newDonationMessages.size() > 0) {
                for (DonationMessage objDonationMessage : newDonationMessages) {
                    int messageStatusId = objDonationMessage.getMessageStatusId();

                    if (messageStatusId == Constants.MessageStatusEnum.CompletedDonationStartCallingAPI.toInt()) {
                        objDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailedWithCompletedDonation.toInt()); // Call API failed when Completed

                    } else if (messageStatusId == Constants.MessageStatusEnum.CanceledDonationStartCallingAPI.toInt()) {
                        objDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailedWithCanceledDonation.toInt()); // Call API failed when Canceled

                    } else {
                        objDonationMessage.setMessageStatusId(Constants.MessageStatusEnum.CallAPIFailedWithNotCompletedDonation.toInt()); // Call API failed when Not Compeleted
                    }

                    objDonationMessage.setModificationDate(currentDate);
                    objDatabaseHelper.updateDonationMessage(objDonationMessage);
                }
            }

            objDataClient = new DataClient(NotificationsService.this);
            objDataClient.updateConfigurationSettings();
        }
    }

    @Override
    public void UpdateConfigurationSettings(WSClient.Result result, ConfigurationResponse content) {
        // A failed result changes nothing. On success a default row with id 1 is created if none
        // exists, so the update below always has a row to write.
        if (result.equals(WSClient.Result.OK)) {
            //----------------Save Configuration setting if it is not exist---------------------//
            ConfigurationSetting configurationSetting = objDatabaseHelper.getDefaultConfigurationSetting();

            if (configurationSetting == null) {
                configurationSetting = new ConfigurationSetting(1L, "https://secured.service.example/MegaKheir/", 1);
                objDatabaseHelper.addDefaultConfigurationSetting(configurationSetting);
            }
            //-----------------------------------------------------------------------------------//

            if (content != null) {
                // A non-null reply replaces the shared service URL and updates the stored URL,
                // version name and update state. It also resets the row's status to NewMessage.
                Globals.SERVICE_URL = content.ServiceUrl;

                configurationSetting.setServiceUrl(content.ServiceUrl);
                configurationSetting.setVersionName(content.VersionName);
                configurationSetting.setVersionUpdateStateId(content.VersionUpdateState);
                configurationSetting.setMessageStatusId(Constants.MessageStatusEnum.NewMessage.toInt());
                configurationSetting.setModificationDate(currentDate);
                configurationSetting.setModifiedBy(-1);

                objDatabaseHelper.updateConfigurationSetting(configurationSetting);
            }
        }
    }

    /**
     * Pass null to detach. Only successful delivery reports use the callbacks.
     */
    public void setCallbacks(ServiceCallbacks callbacks) {
        objServiceCallbacks = callbacks;
    }

}
