/*
 * Tests switching the app's language from the settings screen. The test opens Settings from the
 * side menu and taps the first list row with real touch events. It then checks the English text on
 * screen, the stored UserLanguage preference, and that a freshly launched app still shows English.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void switchesToEnglishRebindsTheScreensAndKeepsIt() {
        Home home = startHome();
        home.findViewById(R.id.btnContinue).performClick();
        // Menu rows are chosen by the Settings fragment type's numeric value.
        AppHost.tapMenuRow(home, FragmentTypeEnum.Settings.toInt());
        AppHost.advance(600);
        assertEquals("الإعدادات", home.objHeaderFragment.txtMenuTitle.getText().toString());

        // The user taps the English row; the list reads the touch's screen position.
        View row = ((ListView) home.findViewById(R.id.lvSettings)).getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        // DOWN at time 0 and UP at 50 ms on the same point make one tap. Sending them through the
        // decor view lets the list find the row from the coordinates, which a direct performClick
        // would bypass.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.advance(600);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("Food Bank"), 10));

        // No dialog may still be showing once the switch has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("en", home.getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE).getString("UserLanguage", null));
        String screen = AppHost.screenText(home);
        assertTrue(screen, screen.contains("Settings\n"));
        assertTrue(screen, screen.contains("English\nArabic\n"));

        // A second launch reads the stored preference, so English titles must show without tapping
        // again.
        screen = AppHost.screenText(startHome());
        assertTrue(screen, screen.contains("Charities\n"));
        assertTrue(screen, screen.contains("Food Bank"));
    }

    private static Home startHome() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        return AppHost.openHome(main).get();
    }
}
