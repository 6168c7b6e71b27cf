package com.facebook;

/**
 * Stand-in for a Facebook sign-in token. It holds the token string in a plain field, so it comes
 * back whole from the Gson JSON the app keeps in its preferences.
 */
public class AccessToken {

    private String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
