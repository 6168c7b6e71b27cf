package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID, which issues the token that push messages are addressed to.
 * There is no Firebase here: the token is a random id made on the first request and then kept,
 * so every caller in this run of the app gets the same token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId objInstance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return objInstance;
    }

    /**
     * Never null here, unlike Firebase, which can return null until a token is issued.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
