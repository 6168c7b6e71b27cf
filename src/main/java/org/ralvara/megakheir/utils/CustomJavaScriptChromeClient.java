/*
 * Cancels every JavaScript alert a WebView raises and reports it as handled, so no alert dialog
 * appears.
 */
package org.ralvara.megakheir.utils;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomJavaScriptChromeClient extends WebChromeClient {

    Activity objActivity;

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        objActivity = (Activity) view.getContext();

        // Cancelling lets the page's script continue as if dismissed; returning true stops the
        // WebView's default dialog.
        result.cancel();
        return true;
    }
}
