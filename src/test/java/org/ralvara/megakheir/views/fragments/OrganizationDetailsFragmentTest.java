/*
 * Robolectric tests of the organization details screen against the stub server, run on a fixed
 * 360x640 dp screen. Each test launches the app, closes the offer with btnContinue, taps
 * organization cell "2", and waits for both favourite buttons to show before it acts. Favourites
 * and subscriptions are checked on the server side through StubServer's per-user state.
 * AppHost.network switches the server's replies into a failure mode, and passing null restores
 * them; every test that sets a failure mode resets it in a finally block, so later tests see the
 * normal server.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrganizationDetailsFragmentTest {

    /**
     * The tests read favourites and subscriptions from the stub server under this device id.
     */
    private static final String ID = AppHost.DEVICE_ID;
    // Arabic tab order: achievements, news, info, causes.
    private static final int ACHIEVEMENTS = 0, NEWS = 1, INFO = 2;

    @Test
    public void showsTheTabsAndRecordsFavouritesTheDonationAndTheSubscription() {
        Home home = openHospital();
        assertEquals("مستشفى الأطفال", text(home, R.id.txtOrganizationDetailsName));
        assertEquals("جراحات القلب", text(home, R.id.txtCauseName));
        assertEquals("10", text(home, R.id.txtDonationAmount));
        assertTrue(AppHost.screenText(home).contains("جناح جديد"));

        // Cause 201 is the cause shown on the hospital's screen, and 2 is the hospital's own id.
        // The toggles helper checks both directions whatever the starting state.
        toggles(home, R.id.btnFavCause, () -> StubServer.favoriteCauses(ID), 201);
        toggles(home, R.id.btnFavOrganization, () -> StubServer.favoriteNgos(ID), 2);

        home.findViewById(R.id.btnDonate).performClick();
        Intent composer = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("sms:7070", composer.getDataString());
        // An amount of 10 at 10 per SMS gives a total of 1, so the body reads sequence 1 of 1.
        assertEquals("MK 1 UID:" + ID + ";201;1;1;ar;1;", composer.getStringExtra("sms_body"));

        home.findViewById(R.id.btnSubscribe).performClick();
        // Waiting for this toast makes sure the server is read only after the subscribe reply has
        // arrived.
        assertTrue(AppHost.runUntil(() -> home.getString(R.string.cause_subscribed).equals(ShadowToast.getTextOfLatestToast()), 10));
        Map<String, String> subscription = StubServer.subscriptions(ID).stream().filter(s -> s.get("causeID").equals("201")).findFirst().get();
        // The stub stores Amount with two decimals, so the amount 10 reads back as 10.00. In the
        // stub, type 1 is the weekly period.
        assertEquals("10.00", subscription.get("Amount"));
        assertEquals("1", subscription.get("SubscriptionType"));

        select(home, INFO);
        // Each tab check waits, because the tab's text may appear only after the selection has
        // been handled.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("علاج مجاني للأطفال المرضى."), 10));
        select(home, NEWS);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("افتتاح الجناح الجديد قريباً"), 10));
        select(home, ACHIEVEMENTS);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("خمسمائة عملية قلب"), 10));
    }

    @Test
    public void favouriteToggleShowsTheConnectionMessageWhenTheConnectionDropsAndTheServerMessageOnAServerError() throws Exception {
        Home home = openHospital();
        List<Integer> favourites = StubServer.favoriteNgos(ID);
        try {
            // Failure mode set before the click; the connection_error toast must then be the
            // latest one.
            AppHost.network("");
            home.findViewById(R.id.btnFavOrganization).performClick();
            assertTrue(AppHost.runUntil(() -> home.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()), 10));

            // The network is restored before going back and reopening, so the reopen loads
            // normally and the favourite buttons show again before the 503 is set.
            AppHost.network(null);
            home.onBackPressed();
            openHospital(home);
            AppHost.network("HTTP/1.1 503 Service Unavailable");
            home.findViewById(R.id.btnFavOrganization).performClick();
            assertTrue(AppHost.runUntil(() -> home.getString(R.string.serverError).equals(ShadowToast.getTextOfLatestToast()), 10));
        } finally {
            AppHost.network(null);
        }
        // The list was read before either failure, and neither failed click may have changed it.
        assertEquals(favourites, StubServer.favoriteNgos(ID));
    }

    @Test
    public void detailsThatFailToLoadCloseTheWaitDialogAndShowTheServerMessage() throws Exception {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        home.findViewById(R.id.btnContinue).performClick();
        try {
            AppHost.network("HTTP/1.1 503 Service Unavailable");
            // The top-bar offer opens its organisation by id.
            home.findViewById(R.id.btn_subscribe).performClick();
            assertTrue(AppHost.runUntil(() -> home.getString(R.string.serverError).equals(ShadowToast.getTextOfLatestToast()), 10));
        } finally {
            AppHost.network(null);
        }
        // The latest dialog must be closed, even though the load failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // The app from its start, the offer closed, then the Children's Hospital tapped in the organizations list.
    private static Home openHospital() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        home.findViewById(R.id.btnContinue).performClick();
        openHospital(home);
        return home;
    }

    // Taps it and waits until the details and favourites have loaded (the "please wait" dialog closed).
    private static void openHospital(Home home) {
        AppHost.tapCell(home.findViewById(R.id.organizationWebView), "2");
        // Both favourite buttons being visible marks the end of loading. The null check covers the
        // moment before the fragment's layout exists.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.btnFavCause) != null
                && home.findViewById(R.id.btnFavCause).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.btnFavOrganization).getVisibility() == View.VISIBLE, 10));
    }

    // A tap adds the item to the user's favourites on the server, a second tap removes it.
    private static void toggles(Home home, int button, Supplier<List<Integer>> favourites, int id) {
        boolean before = favourites.get().contains(id);
        // The two passes expect first the flipped state, then the original one, so the server ends
        // as it began. For example, with 201 absent, the first click must add it and the second
        // must remove it.
        for (boolean expected : new boolean[] {!before, before}) {
            home.findViewById(button).performClick();
            // The button must also be clickable again before the next pass clicks it.
            assertTrue(AppHost.runUntil(() -> favourites.get().contains(id) == expected && home.findViewById(button).isClickable(), 10));
        }
    }

    private static void select(Home home, int tab) {
        // The tab host is looked up inside the organizationDetails view, by the platform's tabhost
        // id.
        TabHost tabHost = home.findViewById(R.id.organizationDetails).findViewById(android.R.id.tabhost);
        // Indices follow the Arabic tab order, so NEWS (1) is the second tab view.
        tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
    }

    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
