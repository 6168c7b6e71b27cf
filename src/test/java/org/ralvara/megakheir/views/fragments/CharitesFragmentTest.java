/*
 * Covers Home's charities tabs. The first test records a donation through StubServer, closes the
 * offer splash and reads each tab's WebView page. It then opens the top bar offer's cause and
 * checks that destroying Home leaves one observer on Globals. The second switches AppHost's
 * network to an empty reply, then to a 503, and expects the matching message on every tab. The
 * third holds Home's background work on a paused executor, destroys Home, and runs that work under
 * a 503, still expecting the connection toast.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CharitesFragmentTest {

    // Arabic tab order: my recent, causes, organizations.
    private static final int RECENT = 0, CAUSES = 1, ORGANIZATIONS = 2;

    @Test
    public void tabsListOrganizationsCausesAndMyRecentAndTheTopBarOfferOpensItsCause() {
        ActivityController<Main> main = AppHost.launch();
        // A donation to "New ward" the SMS gateway took earlier.
        StubServer.receiveSms("7070", "MK 1 UID:" + AppHost.DEVICE_ID + ";202;1;1;ar;1;");
        assertTrue(AppHost.untilHomeStarted(main));
        ActivityController<Home> controller = AppHost.openHome(main);
        Home home = controller.get();
        // btnContinue closes the offer splash, and the splash container must be gone before the
        // tabs are used.
        home.findViewById(R.id.btnContinue).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.offer_container).getVisibility());

        String organizations = page(home, ORGANIZATIONS, R.id.organizationWebView);
        assertTrue(organizations, organizations.contains("بنك الطعام") && organizations.contains("مستشفى الأطفال"));
        assertFalse(organizations.contains("مياه نظيفة"));
        String causes = page(home, CAUSES, R.id.causeWebView);
        assertTrue(causes, causes.contains("أطعم أسرة") && causes.contains("جراحات القلب"));
        assertFalse(causes.contains("آبار القرى"));
        String recent = page(home, RECENT, R.id.myRecentWebView);
        assertTrue(recent, recent.contains("مستشفى الأطفال") && recent.contains("جناح جديد"));

        Button offer = home.findViewById(R.id.btn_subscribe);
        assertEquals("أسبوع القلب", offer.getText().toString());
        // A BitmapDrawable with a bitmap shows that the offer image was downloaded and set as the
        // button's background.
        assertNotNull(((BitmapDrawable) offer.getBackground()).getBitmap());
        offer.performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.txtCauseName) != null
                && "جراحات القلب".contentEquals(((TextView) home.findViewById(R.id.txtCauseName)).getText()), 10));

        // Once the activity is gone, only Home itself is still on the shared state's observers.
        Globals globals = Globals.sharedGlobals(home);
        controller.pause().stop().destroy();
        assertEquals(1, globals.countObservers());
    }

    @Test
    public void listsShowTheConnectionMessageWhenTheConnectionDropsAndTheServerMessageOnAServerError() throws Exception {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        try {
            // An empty reply plays a dropped connection and a status line plays that HTTP
            // response; null in finally restores normal traffic.
            AppHost.network("");
            Home home = AppHost.openHome(main).get();
            // Home is opened after the network change, so its first loads already fail.
            showsOnEveryTab(home, home.getString(R.string.connection_error));
            AppHost.network("HTTP/1.1 503 Service Unavailable");
            showsOnEveryTab(home, home.getString(R.string.serverError));
        } finally {
            AppHost.network(null);
        }
    }

    @Test
    public void anOfferImageThatFailsAfterTheUserLeftIsStillTold() throws Exception {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        // Home's calls and image downloads wait until the user has left it.
        PausedExecutorService background = new PausedExecutorService();
        // Robolectric's paused AsyncTask runs its background parts on this executor, and only when
        // runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<Home> controller = AppHost.openHome(main);
        // Home is destroyed before any of its background work has run.
        controller.pause().stop().destroy();
        try {
            AppHost.network("HTTP/1.1 503 Service Unavailable");
            // runAll returns how many tasks it ran, and idling the main looper then delivers their
            // results. Results can queue more tasks, so the loop repeats until a round runs none.
            while (background.runAll() > 0)
                shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppHost.network(null);
        }
        // Even with a 503 reply and Home destroyed, the latest toast must be the connection
        // message.
        assertEquals(controller.get().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    private static void select(Home home, int tab) {
        // The TabHost is found inside charitiesLayout under the framework id android.R.id.tabhost.
        TabHost tabHost = home.findViewById(R.id.charitiesLayout).findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
    }

    private static String page(Home home, int tab, int webViewId) {
        select(home, tab);
        // A tab's WebView is found only after its tab is shown, so the view and its loaded page
        // are awaited together.
        assertTrue(AppHost.runUntil(() -> home.findViewById(webViewId) != null && AppHost.pageOf(home.findViewById(webViewId)) != null, 10));
        return AppHost.pageOf(home.findViewById(webViewId));
    }

    // Visits organizations, causes and my recent in turn (a failed list loads again when shown).
    private static void showsOnEveryTab(Home home, String message) {
        // Each pair holds a tab index and the id of that tab's load result TextView.
        int[][] tabs = {{ORGANIZATIONS, R.id.txtAllOrganizationsLoadResult}, {CAUSES, R.id.txtAllCausesLoadResult}, {RECENT, R.id.txtMyRecentLoadResult}};
        for (int[] tab : tabs) {
            select(home, tab[0]);
            assertTrue(home.getResources().getResourceEntryName(tab[1]) + " should show " + message, AppHost.runUntil(() -> {
                TextView result = home.findViewById(tab[1]);
                // isShown needs the view and all its parents visible, so a message left on a
                // hidden tab does not count.
                return result != null && result.isShown() && message.contentEquals(result.getText());
            }, 10));
        }
    }
}
