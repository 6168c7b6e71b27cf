package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's push message service. The host delivers a pushed message either by
 * calling onMessageReceived(new RemoteMessage(data)) on the service, or by starting it with the
 * message's data as string extras; a start hands those extras to onMessageReceived on the
 * service's worker thread, and the service stops itself when done.
 */
public class FirebaseMessagingService extends IntentService {

    public FirebaseMessagingService() {
        super("FirebaseMessagingService");
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.getString(key));
            }
        }
        onMessageReceived(new RemoteMessage(data));
    }
}
