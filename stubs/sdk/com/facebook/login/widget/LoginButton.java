package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook sign-in button: a plain Button that inflates from a layout. A click
 * runs the app's click listener, then, since there is no Facebook here to sign in with, ends the
 * attempt with onError on the registered callback.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> objCallback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The fragment would host the Facebook sign-in screen, which this stand-in never opens.
    public void setFragment(Fragment fragment) {
    }

    /**
     * The callback manager is ignored here; the Facebook button registers the callback with it so
     * that results arrive through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        objCallback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (objCallback != null) {
            objCallback.onError(new FacebookException("Facebook sign-in is not available"));
        }
        return handled;
    }
}
