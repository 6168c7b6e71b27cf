/*
 * Robolectric test, on a fixed 360x640dp screen, of Home's slide-out menu and back navigation. It
 * opens a charity's details twice, leaving once by the back key and once by the header's back
 * button, and checks that the menu button's tag and the title return to the charities level. It
 * then opens the menu, swipes it shut, opens a section from a menu row, and checks that the back
 * key there shows the exit prompt whose positive button finishes the activity. The helpers build
 * the raw key and touch events the screen receives.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListFragmentTest {

    @Test
    public void menuOpensAndSwipesShutBackGoesToTheParentAndAtTheTopAsksToExit() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        // Clicks Continue on the offer splash so the charities list underneath can be tapped.
        home.findViewById(R.id.btnContinue).performClick();
        View menu = home.findViewById(R.id.btnMenu), list = home.findViewById(R.id.slid_out_list);
        TextView title = home.findViewById(R.id.txtMenuTitle);

        // Details are a child of the charities: the back key and the header's back button return there
        // (once loaded: the "please wait" dialog takes every key and touch until then).
        for (Runnable back : new Runnable[] {() -> back(home), menu::performClick}) {
            AppHost.tapCell(home.findViewById(R.id.organizationWebView), "1");
            assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.txtCauseName) != null
                    && ((TextView) home.findViewById(R.id.txtCauseName)).length() > 0, 10));
            // The menu button's tag is "1" while details are shown and "0" at the charities level;
            // the test reads it to tell which level the header is at.
            assertEquals("1", menu.getTag());
            back.run();
            // Leaving details is detected by their name view no longer being in the view
            // hierarchy.
            assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.txtOrganizationDetailsName) == null, 5));
            assertEquals("0", menu.getTag());
            assertEquals(home.getString(R.string.charites), title.getText().toString());
        }

        menu.performClick();
        AppHost.advance(600);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The swipe starts on the scroll view below the list rows, so it cannot land on a row.
        swipeLeft(home.findViewById(R.id.scrollview));
        AppHost.advance(600);
        assertEquals(View.GONE, list.getVisibility());

        menu.performClick();
        AppHost.advance(600);
        // Row 9 opens the about screen, as the title check below confirms.
        AppHost.tapMenuRow(home, 9);
        AppHost.advance(600);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(home.getString(R.string.about_app), title.getText().toString());

        // From this top-level section the back key does not navigate but shows the exit prompt.
        back(home);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit_message), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(home::isFinishing, 5));
    }

    // The back key pressed and released.
    private static void back(Home home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // A quick leftward fling across the list, below its rows.
    private static void swipeLeft(View view) {
        // All three events share the down time t; their event times step 20 apart.
        long t = SystemClock.uptimeMillis();
        // The gesture runs 20 px above the view's bottom edge.
        float y = view.getHeight() - 20;
        // Starts 20 px from the right edge, moves to the middle, and lifts 20 px from the left
        // edge.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, y, 0));
    }
}
