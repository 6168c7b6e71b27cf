/*
 * Subscribes the app to every topic in TOPICS on a worker thread. It then broadcasts
 * REGISTRATION_COMPLETE through LocalBroadcastManager so in-process receivers learn that the
 * attempt is over.
 */
package org.ralvara.megakheir.business.communication.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import org.ralvara.megakheir.business.globals.Constants;

public class RegistrationIntentService extends IntentService {

    /**
     * Each entry is subscribed on every run, so adding a topic here is enough to subscribe to it.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.i("TAG", "GCM Registration Token received");

            // if registration is successful, do the following
            subscribeTopics(token);
        } catch (Exception e) {


        }
        // Sent after the try block, so receivers get it whether or not fetching the token or
        // subscribing threw.
        Intent registrationComplete = new Intent(Constants.GCMStatusEnum.REGISTRATION_COMPLETE.toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);


    }


    /**
     * Subscribe to the topics listed in the TOPICS constant.
     *
     * @param token GCM token
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }
}
