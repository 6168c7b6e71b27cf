package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' availability check. The app needs Play services only for
 * Firebase push, which here is the Firebase stand-in compiled with the app, so it is present on
 * every device: the check answers SUCCESS, no other code is ever given, so none needs resolving
 * and there is no error dialog to offer.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability objInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return objInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
