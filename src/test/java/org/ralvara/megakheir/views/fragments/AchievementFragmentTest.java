/*
 * Opens Achievements through Home's menu and waits until its WebView exists and has a loaded page.
 * It checks that both achievements appear in that page, then taps the cell keyed "2" and waits for
 * that achievement's text to appear on screen.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AchievementFragmentTest {

    @Test
    public void listsAllAchievementsAndOpensTheTappedOne() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();

        AppHost.tapMenuRow(home, FragmentTypeEnum.Achievements.toInt());
        // The view exists once the fragment is attached, but its page is set only after loading,
        // so both are awaited.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.achievementWebView) != null
                && AppHost.pageOf(home.findViewById(R.id.achievementWebView)) != null, 10));
        WebView list = home.findViewById(R.id.achievementWebView);
        assertTrue(AppHost.pageOf(list).contains("خمسمائة عملية قلب"));
        assertTrue(AppHost.pageOf(list).contains("حفر اثنتي عشرة بئراً"));

        // "2" is the key of the well-digging achievement's cell, and its detail text is awaited
        // below.
        AppHost.tapCell(list, "2");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("اثنتا عشرة قرية لديها الآن مياه نظيفة."), 5));
    }
}
