/*
 * Three start scenarios for Home, each reached through startHome, which launches Main, waits for
 * it to start Home and builds Home from that intent. A due subscription saved through
 * MegaKheirClient is offered in a dialog and, once accepted, paid as two SMS through the composer.
 * An administration message pushed earlier is toasted on the first start only. A stored device row
 * with an older push token is rewritten with the token saved in preferences.
 */
package org.ralvara.megakheir.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.business.Services.NotificationsService;
import org.ralvara.megakheir.business.communication.gcm.CustomGcmListenerService;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.sqlite.model.UserDevice;
import org.ralvara.megakheir.stubs.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void aDueSubscriptionIsOfferedOnStartAndPaidBySms() {
        AppHost.install();
        // A returning user: subscribed a month ago, monthly, 20 EGP to heart surgery (short code 7070, 10 EGP an SMS).
        MegaKheirClientListener objNoOne = (MegaKheirClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MegaKheirClientListener.class}, (p, m, a) -> null);
        // The start date is one month before today, so by the comment above the monthly
        // subscription is due when Home starts.
        new MegaKheirClient(objNoOne).addToSubscriptions(201, AppHost.DEVICE_ID, 2, "20", LocalDate.now().minusMonths(1).toString());
        assertTrue(AppHost.runUntil(() -> StubServer.subscriptions(AppHost.DEVICE_ID).stream().anyMatch(s -> s.get("causeID").equals("201")), 10));
        try {
            Home home = startHome();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("هل تريد التبرع بمبلغ 20 جنيه لصالح جراحات القلب ؟", shadowOf(prompt).getMessage().toString());

            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs what the click posted, so the composer's start is
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Intent composer = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_SENDTO, composer.getAction());
            assertEquals("sms:7070", composer.getDataString());
            // At 20 EGP and 10 EGP an SMS, the donation takes 20 / 10 = 2 messages, so this body
            // is message 1 of 2 and ends "2#2".
            assertEquals("MK 1 UID:" + AppHost.DEVICE_ID + ";201;1;2;ar;2#2", composer.getStringExtra("sms_body"));

            // The composer returns after sending; the second SMS follows.
            shadowOf(home).receiveResult(composer, Activity.RESULT_OK, null);
            composer = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals("sms:7070", composer.getDataString());
            assertEquals("MK 2 UID:" + AppHost.DEVICE_ID + ";201;2;2;ar;2#2", composer.getStringExtra("sms_body"));
        } finally {
            // This runs in finally even when an assertion fails, so later starts of Home do not
            // find subscription 201 due.
            new MegaKheirClient(objNoOne).removeFromSubscriptions(201, AppHost.DEVICE_ID);
            AppHost.runUntil(() -> StubServer.subscriptions(AppHost.DEVICE_ID).stream().noneMatch(s -> s.get("causeID").equals("201")), 10);
        }
    }

    @Test
    public void anAdminMessageIsToastedOnceOnTheNextStart() {
        String strText = "حملة الشتاء تبدأ غدا";
        AppHost.install();
        // Pushed while the app's notification service runs; it notifies after its first 30 s.
        Robolectric.buildService(CustomGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                "{\"Type\":0,\"Message\":{\"Id\":7,\"Title\":\"ميجا خير\",\"Body\":\"" + strText + "\"}}")));
        // The notification service starts after the push is stored, and the 30 s advance lets its
        // first check notify.
        Robolectric.buildService(NotificationsService.class).create().startCommand(0, 1);
        AppHost.advance(30000);

        startHome();
        assertTrue(ShadowToast.showedToast(strText));
        // Clearing the recorded toasts means the check below sees only toasts from the second
        // start.
        ShadowToast.reset();
        startHome();
        // The message is toasted once; the second start must not show it again.
        assertFalse(ShadowToast.showedToast(strText));
    }

    @Test
    public void aStoredDeviceWhoseTokenChangedIsRewrittenWithTheSavedTokenOnAStartWithoutFacebook() {
        Application app = AppHost.install();
        app.getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE).edit().putString(Globals.GCM_TOKEN, "the saved token").commit();
        // The row the notification service stored on an earlier run, under another push token.
        UserDevice device = new UserDevice();
        device.setId(1);
        device.setFacebookId("");
        device.setGoogleAccessToken("an earlier token");
        device.setUdid(AppHost.DEVICE_ID);
        device.setActive(1);
        // The stored row has an empty Facebook id and an earlier token; starting Home must replace
        // that token with the one from preferences.
        new DatabaseHelper(app).addUserDevice(device);

        startHome();
        assertEquals("the saved token", new DatabaseHelper(app).getUserDevice().getGoogleAccessToken());
    }

    /**
     * Each call launches a fresh Main and builds a new Home from the start Main recorded.
     */
    private static Home startHome() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        return AppHost.openHome(main).get();
    }
}
