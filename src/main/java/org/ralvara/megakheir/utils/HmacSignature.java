/*
 * Builds an HTTP authorization header value signed with chained HMAC-SHA256.
 * getAuthorizationHeader lowercases the URL and takes the current Unix time in seconds and a
 * random nonce. getSignatureKey feeds timestamp, URL, verb and nonce through successive HMACs,
 * each keyed by the previous output. The final digest is Base64 encoded into a colon-separated
 * header string.
 */
package org.ralvara.megakheir.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSignature {

    URL objURL;
    HttpURLConnection objHttpURLConnection;
    StringBuilder objStringBuilder;
    BufferedReader objBufferedReader;
    private String Content;
    private final int CALL_READ_TIME_OUT = 15000 ; //15 Second
    private final int CALL_CONNECTION_TIME_OUT = 15000 ; //15 Second

    /**
     * Returns the 32-byte HMAC-SHA256 of the UTF-8 bytes of data under key.
     */
    static byte[] HmacSHA256(String data, byte[] key) throws Exception  {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes("UTF8"));
    }

    /**
     * Each output keys the next HMAC, so the result changes if any input or their order changes.
     */
    static byte[] getSignatureKey(String key, String requestTenantId, String timeStamp, String encodedUri, String httpVerb, String nonce) throws Exception  {
        // The first key is a fixed prefix joined to the secret.
        byte[] kTimestamp = HmacSHA256(timeStamp, ("Megakheir"+ key).getBytes("UTF8"));
        byte[] kUri = HmacSHA256(encodedUri, kTimestamp);
        byte[] kVerb = HmacSHA256(httpVerb, kUri);
        return HmacSHA256(nonce, kVerb);
    }

    public String getAuthorizationHeader(String url, String httpMethod){
        // Lowercasing makes URLs that differ only in letter case sign identically.
        String encodedUrl = url.toLowerCase();

        /* Timestamp.
         -------------------------------------------------------------------------------------- */
        Long unixTimeStamp = System.currentTimeMillis() / 1000L;
        // Whole seconds, e.g. 1700000000123 ms / 1000 gives "1700000000".
        String totalSeconds = Long.toString(unixTimeStamp);

        /* Get Nonce, Signature.
         -------------------------------------------------------------------------------------- */
        String nonce = java.util.UUID.randomUUID().toString().replace("-","");

        String authString = "";
        try {
            // NO_WRAP keeps the Base64 signature free of line breaks, as a header value needs.
            authString = String.format("Megakheir %s:%s:%s:%s", "YOUR_TENANT_ID", totalSeconds, Base64.encodeToString(getSignatureKey("YOUR_SECRET_KEY", "YOUR_TENANT_ID", totalSeconds, encodedUrl, httpMethod, nonce), Base64.NO_WRAP), nonce);
        } catch (Exception e) {
        }
        // Stays empty if signing throws.
        return authString;
    }
}
