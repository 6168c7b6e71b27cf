package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's sign-in manager. Nobody is ever signed in through this
 * stand-in, so signing out has nothing to clear.
 */
public class LoginManager {

    private static final LoginManager objInstance = new LoginManager();

    public static LoginManager getInstance() {
        return objInstance;
    }

    public void logOut() {
    }
}
