package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook Graph API request for the signed-in user's profile. There is no
 * Facebook here to fetch it from, so executing the request calls back later on the main thread
 * with no profile and a connection error (code -1), which is how the app reads a failed fetch.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphJSONObjectCallback objCallback;

    /**
     * The token is ignored here; the Facebook SDK sends it with the request.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest objRequest = new GraphRequest();
        objRequest.objCallback = callback;
        return objRequest;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                objCallback.onCompleted(null, new GraphResponse(new GraphResponse.RequestError(-1)));
            }
        });
    }
}
