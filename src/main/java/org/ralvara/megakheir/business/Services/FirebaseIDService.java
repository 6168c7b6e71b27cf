/*
 * Registers this device for push notifications whenever its messaging token changes.
 * onTokenRefresh first subscribes to the megakheir topic, then reads the new token and hands it to
 * registerToken. registerToken serialises the token and the device's Android ID into JSON and
 * posts it to the notification service with an HMAC Authorization header. Nothing is shared
 * between calls; each refresh builds its own client and request.
 */
package org.ralvara.megakheir.business.Services;

import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.User;
import org.ralvara.megakheir.utils.HmacSignature;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";
    String serviceUrl = "https://secured.service.example/megakheirservice/api/Notification/AddUser";

    @Override
    public void onTokenRefresh() {
        // Topic subscription happens before the server call, so it does not depend on the POST
        // below.
        FirebaseMessaging.getInstance().subscribeToTopic("megakheir");

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        registerToken(refreshedToken);

    }

    private void registerToken(String token) {
        Gson gson = new Gson();
        User objUser = new User();
        objUser.Token = token;
        // ANDROID_ID lets the server tell which device a posted token belongs to.
        objUser.DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        String postBody = gson.toJson(objUser);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            HmacSignature signature = new HmacSignature();
            // The header is derived from the URL and the method, so both must match what the
            // request below sends.
            String authHeader = signature.getAuthorizationHeader(serviceUrl, "POST");
            Request httpRequest = new Request.Builder()
                    .url(serviceUrl)
                    .post(body)
                    .addHeader("Authorization", authHeader)
                    .build();
            try {
                // The call runs synchronously, and the response is closed at once without its
                // status or body being read.
                client.newCall(httpRequest).execute().close();
            } catch (IOException ex) {

            }

    }
}
