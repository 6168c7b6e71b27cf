/*
 * Launch tests for Main. It starts Home, and Home shows the organization list in Arabic. When
 * StubServer marks the update mandatory, Main shows an update prompt whose negative button
 * finishes Main without starting Home. The mandatory flag is reset in finally so other tests see
 * the optional update.
 */
package org.ralvara.megakheir.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.stubs.StubServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startsIntoHomeWithTheOrganizationsInArabic() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));

        // screenText collects the text on screen, so the Arabic names are checked as the user sees
        // them.
        String screen = AppHost.screenText(AppHost.openHome(main).get());
        assertTrue(screen, screen.contains("الجمعيات الخيرية"));
        assertTrue(screen, screen.contains("بنك الطعام"));
        assertTrue(screen, screen.contains("مستشفى الأطفال"));
    }

    @Test
    public void theUpdatePromptClosesTheAppWhenTheUpdateIsMandatory() {
        // Optional (update.json): this build (21) is not below the last mandatory one, no prompt.
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Main starts Home for a result, and that is the first start it recorded.
        assertEquals(Home.class.getName(), shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        StubServer.setMandatoryUpdate(true);
        try {
            ActivityController<Main> again = AppHost.launch();
            // Each poll advances 100 ms of clock until the update prompt has been shown.
            assertTrue(AppHost.runUntil(() -> {
                AppHost.advance(100);
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }, 30));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("الإصدار 2.2 متاح. هل تريد التحديث الآن؟", shadowOf(prompt).getMessage().toString());

            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With the update mandatory, declining finishes Main, and no start of Home is
            // recorded.
            assertTrue(again.get().isFinishing());
            assertNull(shadowOf(again.get()).getNextStartedActivityForResult());
        } finally {
            StubServer.setMandatoryUpdate(false);
        }
    }
}
