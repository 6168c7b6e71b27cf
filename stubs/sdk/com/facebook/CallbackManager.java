package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's sign-in result router. This stand-in never starts a Facebook
 * sign-in screen, so no activity result is ever one of its own: it takes none (false).
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
