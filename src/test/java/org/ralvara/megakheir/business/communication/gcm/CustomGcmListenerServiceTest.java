/*
 * Follows pushed donations from receipt to report. In the first test Home is started and
 * NotificationsService receives Home's start intent. Two pushes then arrive: a donation (Type 1)
 * and an administration message (Type 0). After 30 s of clock, the message must show as a
 * notification and the SMS must have gone to its short code. Firing the sent and delivered intents
 * then lets a later check report the donation as Completed to StubServer. The second test starts
 * both services directly and walks through a failed send, a resend, a late delivery reported
 * NotCompleted, and the final Completed report.
 */
package org.ralvara.megakheir.business.communication.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.business.Services.NotificationsService;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomGcmListenerServiceTest {

    @Test
    public void aPushedDonationIsSentBySmsAndReportedAndAnAdminMessageIsNotified() throws Exception {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        Application app = RuntimeEnvironment.getApplication();
        // The system hands Home's start to the service it created for Home's bind.
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(NotificationsService.class.getName()))
            start = shadowOf(app).getNextStartedService();
        // Home holds the service it bound to as objNotificationsService. Its onStartCommand is
        // called by hand with the recorded intent, since Robolectric does not deliver the start.
        ReflectionHelpers.<NotificationsService>getField(home, "objNotificationsService").onStartCommand(start, 0, 1);

        // Firebase delivers a donation and an administration message.
        CustomGcmListenerService push = Robolectric.buildService(CustomGcmListenerService.class).create().get();
        // The payload is a JSON string under "message"; this donation carries id 501, short code
        // 7070, keyword HEART, one SMS and donation type 1.
        push.onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                "{\"Type\":1,\"Message\":{\"Id\":501,\"Shortcode\":\"7070\",\"CauseKeyword\":\"HEART\",\"SMSCounter\":1,\"DonationType\":1}}")));
        push.onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                "{\"Type\":0,\"Message\":{\"Id\":7,\"Title\":\"خير\",\"Body\":\"شكراً لتبرعكم\"}}")));
        // The administration message is already stored when onMessageReceived returns, before any
        // clock advance; id 8 was never pushed, so its lookup gives null.
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals("خير", db.getAdministrationMessage(7).getTitle());
        assertEquals("خير", db.getAllAdministrationMessage().get(0).getTitle());
        assertNull(db.getAdministrationMessage(8));
        // Advancing 30 s of the main looper clock lets the service's timed check run; the
        // notification and the SMS are read only after it.
        AppHost.advance(30000);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("خير", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("شكراً لتبرعكم", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("7070", sms.getDestinationAddress());
        // Here the keyword HEART stands where ShakeServiceTest has the cause id, so for donation
        // 501 the body ends ";HEART;1;1;ar;1;".
        assertTrue(sms.getText(), sms.getText().endsWith(" 1 UID:" + AppHost.DEVICE_ID + ";HEART;1;1;ar;1;"));

        // The radio reports the SMS sent, then delivered; the next check settles and reports it.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        sms.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        // Firing the intents does not report by itself; the 5 s advance lets the next check settle
        // the donation.
        AppHost.advance(5000);
        // The report is polled until StubServer has one for donation 501.
        assertTrue(AppHost.runUntil(() -> StubServer.donationReport(501) != null, 10));
        Map<String, String> report = StubServer.donationReport(501);
        // StubServer keeps the report fields as strings, so the count is compared as "1".
        assertEquals("1", report.get("sentSMS"));
        assertEquals("Completed", report.get("donationStateEnum"));
    }

    @Test
    public void aResentSmsIsWaitedForAndALateDeliveryIsReportedNotCompletedThenCompleted() throws Exception {
        // Without Home, the app is installed and the notification service is started before the
        // donation push arrives.
        Application app = AppHost.install();
        Robolectric.buildService(NotificationsService.class).create().startCommand(0, 1);
        Robolectric.buildService(CustomGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                "{\"Type\":1,\"Message\":{\"Id\":502,\"Shortcode\":\"7070\",\"CauseKeyword\":\"HEART\",\"SMSCounter\":1,\"DonationType\":1}}")));
        AppHost.advance(30000);
        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sms = radio.getLastSentTextMessageParams();

        // The radio fails the send; the next check sends it again and waits for that attempt.
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        AppHost.advance(5000);
        AppHost.settle(10);
        // This is a reference comparison, so a new params object means a second send was made. The
        // null report shows that nothing has been reported yet.
        assertTrue(radio.getLastSentTextMessageParams() != sms);
        assertNull(StubServer.donationReport(502));

        // The resend goes out, but its delivery report is late: reported as not completed.
        sms = radio.getLastSentTextMessageParams();
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        // Each poll advances 5 s, one check's worth, until a report for 502 appears while the
        // resend still has no delivery report.
        assertTrue(AppHost.runUntil(() -> {
            AppHost.advance(5000);
            return StubServer.donationReport(502) != null;
        }, 10));
        assertEquals("NotCompleted", StubServer.donationReport(502).get("donationStateEnum"));

        // The delivery report comes; a later check settles the donation and reports it completed.
        sms.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        assertTrue(AppHost.runUntil(() -> {
            AppHost.advance(5000);
            return "Completed".equals(StubServer.donationReport(502).get("donationStateEnum"));
        }, 10));
        // sentSMS is still "1" although two sends were made, the first of which failed.
        assertEquals("1", StubServer.donationReport(502).get("sentSMS"));
    }
}
