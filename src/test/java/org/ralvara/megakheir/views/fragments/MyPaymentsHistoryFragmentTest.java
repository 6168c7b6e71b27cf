/*
 * Robolectric test of the payments history list. A donation SMS for cause 101 goes to the stub
 * gateway, then the section is opened from the menu and the first row must show that donation's
 * organisation, cause and amount. Touching the organisation name in that row must open that
 * organisation's details screen.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyPaymentsHistoryFragmentTest {

    @Test
    public void listsTheUsersDonationsAndOpensTheTappedOrganisation() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        // The gateway gets the app's SMS for a donation of 5 to "Feed a family" (its short code's price).
        StubServer.receiveSms("9595", home.getString(R.string.message) + " 1 UID:" + AppHost.DEVICE_ID + ";101;1;1;ar;1;");

        AppHost.tapMenuRow(home, FragmentTypeEnum.MyPayment.toInt());
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.lvMyPaymentHistory) != null
                && ((ListView) home.findViewById(R.id.lvMyPaymentHistory)).getChildCount() > 0, 10));
        // The test expects the donation just made in the list's first row.
        View newest = ((ListView) home.findViewById(R.id.lvMyPaymentHistory)).getChildAt(0);
        TextView organisation = newest.findViewById(R.id.txtMyPayOrganizationName);
        assertEquals("بنك الطعام", organisation.getText().toString());
        assertEquals("أطعم أسرة", ((TextView) newest.findViewById(R.id.txtMyPayCauseName)).getText().toString());
        assertEquals("5 " + home.getString(R.string.egyptian_pound), ((TextView) newest.findViewById(R.id.txtMyPayValue)).getText().toString());

        // A touch down and a touch up at 5,5 inside the organisation name, 50 apart, deliver a tap
        // to the view's touch handling.
        long now = SystemClock.uptimeMillis();
        organisation.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        organisation.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The tap has worked once the details screen shows the same organisation name.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.txtOrganizationDetailsName) != null
                && "بنك الطعام".equals(((TextView) home.findViewById(R.id.txtOrganizationDetailsName)).getText().toString()), 10));
    }
}
