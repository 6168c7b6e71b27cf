package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Firebase's token service, which Firebase starts when it issues a token. Here the
 * host starts it (startService on the app's subclass); each start runs onTokenRefresh on the
 * service's worker thread, and the service stops itself when done.
 */
public class FirebaseInstanceIdService extends IntentService {

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    public void onTokenRefresh() {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onTokenRefresh();
    }
}
