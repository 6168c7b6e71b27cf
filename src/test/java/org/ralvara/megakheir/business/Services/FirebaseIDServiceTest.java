/*
 * Checks the push token flow under Robolectric, starting both token services as Firebase would. It
 * waits until StubServer holds the issued token for the device and a further service start has
 * been queued. It then runs that queued service and waits for its local "registrationComplete"
 * broadcast. Last, it checks that Firebase Messaging lists both topics.
 */
package org.ralvara.megakheir.business.Services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.business.communication.gcm.CustomInstanceIDListenerService;
import org.ralvara.megakheir.business.communication.gcm.RegistrationIntentService;
import org.ralvara.megakheir.stubs.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    @Test
    public void aNewTokenIsRegisteredWithTheDeviceAndTheTopicsAreSubscribed() {
        Application app = AppHost.install();
        // A one-element array lets the anonymous receiver set the flag that the lambda below
        // reads, since captured locals must be effectively final.
        boolean[] complete = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = true;
            }
        }, new IntentFilter("registrationComplete"));

        // Firebase issues a token and starts both token services.
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        Robolectric.buildService(CustomInstanceIDListenerService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Both conditions must hold: the token must have reached StubServer under the device id,
        // and a service start must be waiting to run next.
        assertTrue(AppHost.runUntil(() -> token.equals(StubServer.pushToken(AppHost.DEVICE_ID))
                && shadowOf(app).peekNextStartedService() != null, 10));

        // Robolectric only records service starts, so the queued intent's service is built and run
        // here; getNextStartedService also takes it off the queue.
        Robolectric.buildService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(AppHost.runUntil(() -> complete[0], 10));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList("megakheir", "global")));
    }
}
