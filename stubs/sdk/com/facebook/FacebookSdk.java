package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's set-up. It keeps the application context it is initialised
 * with and hands that same context back, so the app's preferences, which it reads and writes
 * through getApplicationContext(), are the app's own.
 */
public final class FacebookSdk {

    private static Context objApplicationContext;

    public static void sdkInitialize(Context context) {
        objApplicationContext = context.getApplicationContext();
    }

    /**
     * Null until sdkInitialize runs here, whereas the Facebook SDK throws when it is not
     * initialised.
     */
    public static Context getApplicationContext() {
        return objApplicationContext;
    }
}
