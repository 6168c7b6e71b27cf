package com.facebook;

/**
 * Stand-in for the Facebook SDK's sign-in callback: how a sign-in attempt ends.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
