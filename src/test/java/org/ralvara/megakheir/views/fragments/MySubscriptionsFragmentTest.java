/*
 * Robolectric tests of My subscriptions, grouped by cause in an ExpandableListView. Subscriptions
 * are created directly through MegaKheirClient, and the tests wait until the stub server lists
 * them for the device. openExpanded opens the section and expands the cause's group, and
 * unsubscribe clicks that group's button and confirms the dialog. The second test also forces a
 * failed unsubscribe, retries it, and checks the list's header and footer counts, then builds the
 * adapter directly to check how a whole-number amount is shown.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.ralvara.megakheir.views.activityAdapters.MySubscriptionAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsFragmentTest {

    @Test
    public void listsTheSubscriptionByNgoAndUnsubscribes() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        // The call the causes tab's subscribe button makes: weekly, 5, from today.
        new MegaKheirClient(home).addToSubscriptions(202, Globals.AndroidId, 1, "5", LocalDate.now().toString());
        assertTrue(AppHost.runUntil(() -> subscribed(202), 10));

        ExpandableListView list = openExpanded(home, 202);
        String rows = "";
        // Only child rows have the subscription name view; group rows lack it and are skipped.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.txtMySubscriptionName) != null)
                rows += ((TextView) list.getChildAt(i).findViewById(R.id.txtMySubscriptionName)).getText() + "\n";
        // The collected rows are the failure message, so a miss shows what the list held.
        assertTrue(rows, rows.contains("مستشفى الأطفال"));
        unsubscribe(list);
        assertTrue(AppHost.runUntil(() -> !subscribed(202), 10));
    }

    @Test
    public void aFailedUnsubscribeIsToldAndItsRetryKeepsOneHeaderAndAWholeAmountShowsAsIs() throws Exception {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        // Two subscriptions are made so the list keeps a group after cause 202's is removed.
        new MegaKheirClient(home).addToSubscriptions(101, Globals.AndroidId, 2, "10", LocalDate.now().toString());
        new MegaKheirClient(home).addToSubscriptions(202, Globals.AndroidId, 1, "5", LocalDate.now().toString());
        assertTrue(AppHost.runUntil(() -> subscribed(101) && subscribed(202), 10));
        ExpandableListView list = openExpanded(home, 202);

        try {
            AppHost.network("HTTP/1.1 503 Service Unavailable");
            unsubscribe(list);
            assertTrue(AppHost.runUntil(() -> home.getString(R.string.serverError).equals(ShadowToast.getTextOfLatestToast()), 10));
            // After the failed call the progress bar is hidden again, not left spinning.
            assertEquals(View.GONE, home.findViewById(R.id.mySubscriptionProgressBar).getVisibility());
        } finally {
            AppHost.network(null);
        }
        // The group count is taken before the retry, so a successful unsubscribe must leave
        // exactly one group fewer.
        int groups = list.getExpandableListAdapter().getGroupCount();
        unsubscribe(list);
        assertTrue(AppHost.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == groups - 1, 10));
        assertFalse(subscribed(202));
        // The retry rebuilds the list without adding a second header or footer view.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        // Removes the other subscription so later tests start without it.
        new MegaKheirClient(home).removeFromSubscriptions(101, Globals.AndroidId);
        assertTrue(AppHost.runUntil(() -> !subscribed(101), 10));

        // A subscription amount the server wrote without decimals.
        Cause cause = new Cause();
        cause.Amount = "20";
        cause.SubscriptionType = "2";
        // The adapter gets a one-cause list and a null third argument; getChildView builds group
        // 0's child inside a new FrameLayout parent.
        View child = new MySubscriptionAdapter(home, new ArrayList<>(Collections.singletonList(cause)), null).getChildView(0, 0, true, null, new FrameLayout(home));
        // The amount "20" must appear in the edit field exactly as given, with nothing added to
        // it.
        assertEquals("20", ((EditText) child.findViewById(R.id.edSubscriptionVaue)).getText().toString());
    }

    // Opens My subscriptions from the menu and expands the cause's group.
    private static ExpandableListView openExpanded(Home home, int causeId) {
        // Waits until the section's list exists and has its adapter before reading the groups.
        AppHost.tapMenuRow(home, FragmentTypeEnum.MySubscriptions.toInt());
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.lvMySubscriptions) != null
                && ((ExpandableListView) home.findViewById(R.id.lvMySubscriptions)).getExpandableListAdapter() != null, 10));
        ExpandableListView list = home.findViewById(R.id.lvMySubscriptions);
        // Every group whose Cause ID equals causeId is expanded.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
            if (((Cause) list.getExpandableListAdapter().getGroup(i)).ID == causeId)
                list.expandGroup(i);
        AppHost.advance(100);
        return list;
    }

    // Taps the expanded group's unsubscribe button and confirms.
    private static void unsubscribe(ExpandableListView list) {
        // Takes the first unsubscribe button in the list's view tree, so only the intended group
        // should be expanded.
        list.findViewById(R.id.btnUnsubscribeCause).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean subscribed(int causeId) {
        // causeID is held as a string on the server, so the id is compared as text, e.g. 202 as
        // "202".
        return StubServer.subscriptions(AppHost.DEVICE_ID).stream().anyMatch(s -> s.get("causeID").equals(String.valueOf(causeId)));
    }
}
