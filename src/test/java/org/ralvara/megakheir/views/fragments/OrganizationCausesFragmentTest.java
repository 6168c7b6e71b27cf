/*
 * Drives the app with Robolectric from launch to a cause's donation screen and checks the SMS
 * composer intents that one donation starts. The test taps organization cell "2" and waits for the
 * cause name. It raises the amount, presses donate, and answers each started composer with
 * RESULT_OK before it expects the next composer, so the SMS sequence moves forward only on those
 * results.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrganizationCausesFragmentTest {

    @Test
    public void aDonationIsOneSmsPerShortCodePriceItHoldsAndTheRestIsNotSent() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        AppHost.tapCell(home.findViewById(R.id.organizationWebView), "2");
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.txtCauseName) != null
                && ((TextView) home.findViewById(R.id.txtCauseName)).getText().toString().equals("جراحات القلب"), 10));

        // 25 EGP to heart surgery, at 10 EGP an SMS to 7070: two SMS, the 5 left over is not sent.
        for (int i = 0; i < 3; i++)
            home.findViewById(R.id.btnIncDonation).performClick();
        // Three increments take the amount from the 10 shown at first (the details test checks
        // that value) to 25, so each click adds 5.
        assertEquals("25", ((TextView) home.findViewById(R.id.txtDonationAmount)).getText().toString());
        home.findViewById(R.id.btnDonate).performClick();
        for (int sequence = 1; sequence <= 2; sequence++) {
            Intent composer = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals("sms:7070", composer.getDataString());
            // After UID come the cause id 201, this SMS's sequence, the total of 2 (25 / 10
            // rounded down), the language ar and the type 1.
            assertEquals("MK " + sequence + " UID:" + AppHost.DEVICE_ID + ";201;" + sequence + ";2;ar;1;", composer.getStringExtra("sms_body"));
            // The composer returns once the SMS is sent.
            shadowOf(home).receiveResult(composer, Activity.RESULT_OK, null);
        }
        // Null here shows that the two answered results ended the sequence and no further composer
        // was started.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
