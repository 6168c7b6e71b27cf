/*
 * Rebuilds the Authorization header's signature from its own parts. The header is "Megakheir "
 * followed by four colon-separated fields: tenant, Unix timestamp, Base64 signature and nonce. The
 * signature must equal a chain of HMAC-SHA256 steps over the timestamp, the lowercased URL and the
 * verb, with the resulting key applied last to the nonce.
 */
package org.ralvara.megakheir.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmacSignatureTest {

    /**
     * One HMAC-SHA256 over the UTF-8 bytes of data; its 32-byte result serves as the next step's
     * key.
     */
    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    @Test
    public void headerSignsTimestampLowercasedUrlVerbAndNonce() throws Exception {
        String header = new HmacSignature().getAuthorizationHeader("https://Config.Example/Api/Offer", "GET");

        String[] parts = header.substring("Megakheir ".length()).split(":");
        assertEquals(4, parts.length);
        assertEquals("YOUR_TENANT_ID", parts[0]);
        // The timestamp is the device's Unix time in whole seconds.
        assertTrue(parts[1], Math.abs(Long.parseLong(parts[1]) - System.currentTimeMillis() / 1000) <= 2);
        // The nonce field is exactly 32 characters long.
        assertEquals(32, parts[3].length());
        // The prefixed key signs the timestamp, that result signs the URL in lower case, and that
        // result signs GET. The final key signs the nonce, which must match the decoded header
        // field byte for byte.
        byte[] key = hmac("MegakheirYOUR_SECRET_KEY".getBytes("UTF-8"), parts[1]);
        key = hmac(key, "https://config.example/api/offer");
        key = hmac(key, "GET");
        assertArrayEquals(hmac(key, parts[3]), Base64.getDecoder().decode(parts[2]));
    }
}
