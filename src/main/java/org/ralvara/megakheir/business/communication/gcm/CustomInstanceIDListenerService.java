/*
 * Reacts to a messaging token refresh by starting RegistrationIntentService, which does the topic
 * subscription off the main thread.
 */
package org.ralvara.megakheir.business.communication.gcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
