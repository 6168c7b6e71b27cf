package org.ralvara.megakheir.business.Managers;

import android.content.Context;

import org.ralvara.megakheir.business.globals.Globals;

/**
 * Builds the HTML page of the list WebViews: AppendHeader, then one AppendCell per item, then
 * AppendFooter. The page is loaded with the asset folder as base URL.
 */
public class CustomCellManager {

    /**
     * Opens the page with the app font and the text direction of the current language: right to
     * left for Arabic, left to right otherwise.
     */
    public String AppendHeader(Context ctx) {
        // Falls back to left to right, also when no language is set: equals on a null language is
        // false.
        String direction = "ltr";
        if (Globals.ARABIC.equals(Globals.sharedGlobals(ctx).getLanguage()))
            direction = "rtl";

        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>"
                + "@font-face { font-family: 'AppFont'; src: url('file:///android_asset/fonts/arial.ttf'); }"
                + "body { font-family: 'AppFont'; margin: 0; padding: 0; }"
                + ".cell { width: 100%; border-bottom: 1px solid #dddddd; padding: 8px 0; }"
                + ".logo { width: 60px; height: 60px; padding: 0 8px; }"
                + ".title { font-size: 16px; color: #333333; }"
                + ".subTitle { font-size: 13px; color: #888888; }"
                + "</style></head><body dir=\"" + direction + "\">";
    }

    /**
     * One row for an item. A tap raises alert('<id>'), which the WebView's
     * CustomJavaScriptChromeClient gets as the alert message. The texts go in as given (callers
     * encode them, and a subtitle may hold markup); a null text or image is left out.
     */
    public String AppendCell(Context ctx, String id, String imageUrl, String title, String subTitle) {
        String strCell = "<table class=\"cell\" onclick=\"alert('" + id + "');\"><tr>";
        if (imageUrl != null)
            strCell += "<td width=\"76\"><img class=\"logo\" src=\"" + imageUrl + "\"/></td>";
        // A null title or subtitle still gets an empty div, so every row keeps the same two-line
        // layout.
        strCell += "<td><div class=\"title\">" + (title == null ? "" : title) + "</div>"
                + "<div class=\"subTitle\">" + (subTitle == null ? "" : subTitle) + "</div></td>";
        return strCell + "</tr></table>";
    }

    public String AppendFooter(Context ctx) {
        // Closes the body and html tags opened by AppendHeader.
        return "</body></html>";
    }
}
