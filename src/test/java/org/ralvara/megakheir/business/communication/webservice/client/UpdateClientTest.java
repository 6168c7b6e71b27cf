package org.ralvara.megakheir.business.communication.webservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.sg.business.communication.webservices.client.WSClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest {

    // The app's signing reads the device's clock (Robolectric's) rather than this JVM's.
    @Test
    @Config(instrumentedPackages = "org.ralvara.megakheir.utils")
    public void aSignedCallIsRefusedWhenTheDevicesClockIsOffAndAcceptedWhenItIsRight() {
        AppHost.install();
        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now - 10 * 60 * 1000);
        assertEquals(WSClient.Result.ERROR, fetch());
        SystemClock.setCurrentTimeMillis(now);
        assertEquals(WSClient.Result.OK, fetch());
    }

    private static WSClient.Result fetch() {
        WSClient.Result[] result = {null};
        new UpdateClient((r, update) -> result[0] = r).GetUpdateObject();
        assertTrue(AppHost.runUntil(() -> result[0] != null, 20));
        return result[0];
    }
}
