/*
 * Robolectric test that favourites saved through the web client show up in My favourites. It stars
 * cause 201 and NGO 1 directly with MegaKheirClient and waits until the stub server lists both for
 * the test device. It then opens the section, reads the causes tab's page, switches to the
 * organisations tab, switches back, and checks that the causes tab holds a single list fragment.
 * At the end it removes both favourites so the shared server is as it was for the other tests.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritesFragmentTest {

    @Test
    public void listsTheUsersFavouriteCausesAndOrganisations() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        // The calls the organisation details screen makes when the user stars a cause and an NGO.
        new MegaKheirClient(home).addToFavoriteCauses(201, Globals.AndroidId);
        new MegaKheirClient(home).addToUserFavoriteNGOs(1, Globals.AndroidId);
        // The add calls complete later, so the screen is opened only once the stub server lists
        // both for the device.
        assertTrue(AppHost.runUntil(() -> StubServer.favoriteCauses(AppHost.DEVICE_ID).contains(201)
                && StubServer.favoriteNgos(AppHost.DEVICE_ID).contains(1), 10));

        AppHost.tapMenuRow(home, FragmentTypeEnum.MyFavourite.toInt());
        // The page counts as loaded once pageOf returns a non-null page for the tab's WebView.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.myFavCauseWebView) != null
                && AppHost.pageOf(home.findViewById(R.id.myFavCauseWebView)) != null, 10));
        String causes = AppHost.pageOf(home.findViewById(R.id.myFavCauseWebView));
        // The page itself is the failure message, so a failed check shows what was rendered; it
        // must hold cause 201's name and its organisation.
        assertTrue(causes, causes.contains("جراحات القلب") && causes.contains("مستشفى الأطفال"));

        tap(home, R.string.organizations);
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.myFavOrganizationWebView) != null
                && AppHost.pageOf(home.findViewById(R.id.myFavOrganizationWebView)) != null, 10));
        WebView organisations = home.findViewById(R.id.myFavOrganizationWebView);
        assertTrue(AppHost.pageOf(organisations), AppHost.pageOf(organisations).contains("بنك الطعام"));
        // Back on the causes tab, its container holds one list, not one per visit.
        tap(home, R.string.causes);
        AppHost.settle(10);
        // Counting every MyFavCausesFragment in the manager catches a second list being added when
        // the tab is revisited.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFavCausesFragment).count());

        // One server serves the whole run: the user's favourites go back as they were for the other tests.
        new MegaKheirClient(home).removeFromFavoriteCauses(201, Globals.AndroidId);
        new MegaKheirClient(home).removeFromFavoriteNGO(1, Globals.AndroidId);
        assertTrue(AppHost.runUntil(() -> !StubServer.favoriteCauses(AppHost.DEVICE_ID).contains(201) && !StubServer.favoriteNgos(AppHost.DEVICE_ID).contains(1), 10));
    }

    /**
     * Clicks every tab whose title text equals the given string resource; if no title matches,
     * nothing is clicked.
     */
    private static void tap(Home home, int title) {
        TabWidget tabs = home.findViewById(R.id.myFavLayout).findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getChildTabViewAt(i);
            if (((TextView) tab.findViewById(android.R.id.title)).getText().toString().equals(home.getString(title)))
                tab.performClick();
        }
    }
}
