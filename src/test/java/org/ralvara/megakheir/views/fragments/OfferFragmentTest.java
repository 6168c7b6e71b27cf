/*
 * Robolectric test of the offer splash shown over Home. It checks that the splash is visible,
 * shows its two button labels and has bitmap backgrounds on its image and buttons, then clicks Go
 * to offer and waits for the offered cause's details with its organisation.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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
public class OfferFragmentTest {

    @Test
    public void splashShowsTheOfferAndGoToOfferOpensItsOrganizationAndCause() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();

        View offer = home.findViewById(R.id.offer_container);
        assertEquals(View.VISIBLE, offer.getVisibility());
        String screen = AppHost.screenText(home);
        assertTrue(screen, screen.contains("متابعة") && screen.contains("تبرع الآن"));
        // Each of the three views needs a BitmapDrawable background holding a bitmap; another
        // drawable type fails the cast.
        for (int id : new int[] {R.id.offer_splash_image, R.id.btnContinue, R.id.btnGoToOffer})
            assertNotNull(((BitmapDrawable) offer.findViewById(id).getBackground()).getBitmap());

        offer.findViewById(R.id.btnGoToOffer).performClick();
        // The splash is hidden at once by the click, checked before any waiting; the cause details
        // load afterwards.
        assertEquals(View.GONE, offer.getVisibility());
        assertTrue(AppHost.runUntil(() -> text(home, R.id.txtCauseName).equals("جراحات القلب"), 10));
        assertEquals("مستشفى الأطفال", text(home, R.id.txtOrganizationDetailsName));
    }

    /**
     * Returns "" while the view is absent, so runUntil can poll before the details screen exists.
     */
    private static String text(Home home, int id) {
        TextView view = home.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
