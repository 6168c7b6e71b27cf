/*
 * Robolectric tests of the News and Achievements sections and their NGO filter. A fresh Home is
 * opened before each test; open taps a menu row and waits for the section's WebView page, and pick
 * chooses a filter entry by its Arabic name. The tests check which titles the rendered page
 * contains for each filter choice, what the filter holds when the NGO list is empty, and that a
 * date with markup is escaped in the page.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /**
     * Titles from the stub data that the pages are searched for: two news items, then two
     * achievements.
     */
    private static final String MEALS = "عشرة آلاف وجبة هذا الشهر", WARD = "افتتاح الجناح الجديد قريباً";
    private static final String HEART = "خمسمائة عملية قلب", WELLS = "حفر اثنتي عشرة بئراً";

    /**
     * Set anew by openHome before each test.
     */
    private Home home;

    @Before
    public void openHome() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        home = AppHost.openHome(main).get();
    }

    @Test
    public void listsAllNewsAndOpensTheTappedOne() {
        WebView list = open(FragmentTypeEnum.News, R.id.newsWebView);
        assertTrue(AppHost.pageOf(list).contains(MEALS));
        assertTrue(AppHost.pageOf(list).contains(WARD));

        // Taps the cell keyed "1" in the list page and expects the meals item's body on screen.
        AppHost.tapCell(list, "1");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("بفضلكم قدمنا عشرة آلاف وجبة."), 5));
    }

    @Test
    public void theNgoFilterShowsTheChosenNgosNewsAndAchievementsAndAllShowsAll() {
        WebView news = open(FragmentTypeEnum.News, R.id.newsWebView);
        Spinner filter = home.findViewById(R.id.newsFilter);
        // With Food Bank chosen only the meals item remains; the ward item belongs to another NGO.
        pick(filter, "بنك الطعام");
        assertTrue(AppHost.pageOf(news).contains(MEALS));
        assertFalse(AppHost.pageOf(news).contains(WARD));
        pick(filter, home.getString(R.string.all_organizations_ar));
        assertTrue(AppHost.pageOf(news).contains(MEALS) && AppHost.pageOf(news).contains(WARD));

        // Achievements has its own filter spinner, read again after the section opens.
        WebView achievements = open(FragmentTypeEnum.Achievements, R.id.achievementWebView);
        filter = home.findViewById(R.id.achievementFilter);
        pick(filter, "مياه نظيفة");
        assertTrue(AppHost.pageOf(achievements).contains(WELLS));
        assertFalse(AppHost.pageOf(achievements).contains(HEART));
        // Food Bank has no achievements here, so the no_results message becomes visible.
        pick(filter, "بنك الطعام");
        TextView result = home.findViewById(R.id.txtAllAchievementsLoadResult);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(home.getString(R.string.no_results), result.getText().toString());
        // Choosing All again brings back the achievements of every NGO.
        pick(filter, home.getString(R.string.all_organizations_ar));
        assertTrue(AppHost.pageOf(achievements).contains(WELLS) && AppHost.pageOf(achievements).contains(HEART));
    }

    @Test
    public void aReplyWithNoOrganisationsLeavesOnlyAllInTheFilter() {
        WebView news = open(FragmentTypeEnum.News, R.id.newsWebView);
        // What Home does with an organisations reply that holds none.
        Globals.sharedGlobals(home).setNgoList(new ArrayList<>());
        AppHost.advance(100);
        Spinner filter = home.findViewById(R.id.newsFilter);
        assertEquals(1, filter.getCount());
        assertEquals(home.getString(R.string.all_organizations_ar), ((Ngo) filter.getItemAtPosition(0)).Name_AR);
        assertTrue(AppHost.pageOf(news).contains(MEALS) && AppHost.pageOf(news).contains(WARD));
    }

    @Test
    public void aDateWithMarkupIsShownAsText() {
        WebView list = open(FragmentTypeEnum.News, R.id.newsWebView);
        News item = new News();
        item.ID = 3;
        item.title_AR = MEALS;
        // A date holding HTML tags must reach the page escaped, with each < as &lt; and each > as
        // &gt;.
        item.Date = "<b>2 March</b>";
        // The reply as the client hands it to the screen.
        NewsFragment news = (NewsFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewsFragment).findFirst().get();
        news.getAllNews(WSClient.Result.OK, new ArrayList<>(Collections.singletonList(item)));
        assertTrue(AppHost.pageOf(list), AppHost.pageOf(list).contains("&lt;b&gt;2 March&lt;/b&gt;"));
    }

    private WebView open(FragmentTypeEnum section, int listId) {
        AppHost.tapMenuRow(home, section.toInt());
        // The menu's slide runs to its end, so no animation outlives the test.
        AppHost.advance(600);
        // The result of runUntil is not checked here; the caller's page assertions are what fail
        // if the page never loads.
        AppHost.runUntil(() -> home.findViewById(listId) != null && AppHost.pageOf(home.findViewById(listId)) != null, 10);
        return home.findViewById(listId);
    }

    // Chooses the NGO of that name in the filter, as a user picks it from the drop-down.
    private void pick(Spinner filter, String name) {
        // Selects each entry whose Name_AR matches; if none matches the selection stays as it was,
        // then advancing lets the selection take effect.
        for (int i = 0; i < filter.getCount(); i++)
            if (((Ngo) filter.getItemAtPosition(i)).Name_AR.equals(name))
                filter.setSelection(i);
        AppHost.advance(100);
    }
}
