package com.facebook;

/**
 * Stand-in for the Facebook SDK's error type: a failed Facebook call.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
