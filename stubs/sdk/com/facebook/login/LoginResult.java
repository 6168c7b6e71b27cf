package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the result of a Facebook sign-in: the token it gave.
 */
public class LoginResult {

    private AccessToken objAccessToken;

    public LoginResult(AccessToken accessToken) {
        objAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return objAccessToken;
    }
}
