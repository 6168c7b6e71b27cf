/*
 * Installs the app as a fresh device would. It then checks that ImageDownloader.downloadImage
 * returns a 64 by 64 bitmap drawable for a logo URL, and that a SoftReferenceHashTable hands back
 * the same drawable.
 */
package com.sg.beldelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    @Test
    public void downloadsAnOrganisationsLogoAndKeepsItInTheSoftCache() {
        Application app = AppHost.install();
        String url = "https://api.charity.example/images/ngo1_logo.png";
        Drawable logo = ImageDownloader.downloadImage(url, app);
        assertEquals(64, ((BitmapDrawable) logo).getBitmap().getWidth());
        assertEquals(64, ((BitmapDrawable) logo).getBitmap().getHeight());

        SoftReferenceHashTable<String, Drawable> cache = new SoftReferenceHashTable<>();
        // An empty table holds no earlier entry, so put yields null; assertSame requires the
        // identical object back.
        assertNull(cache.put(url, logo));
        assertSame(logo, cache.get(url));
    }
}
