/*
 * Robolectric test that the Kheir meter shows the user's total and one bar per NGO. Two SMS
 * donations go to the stub gateway, then the expected figures are built from everything the server
 * holds for the device, since other tests may have donated too. Each donation's cause is mapped to
 * its NGO and amounts are summed per NGO, and the screen's total text and bar labels are compared
 * with these sums as sets, so the bar order does not matter.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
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

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MyKheirMeterFragmentTest {

    @Test
    public void showsTheTotalAndABarPerNgo() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        // The gateway gets the app's SMS for a donation to "Feed a family" (Food Bank) and one to "Heart surgery" (Children's Hospital).
        StubServer.receiveSms("9595", home.getString(R.string.message) + " 1 UID:" + AppHost.DEVICE_ID + ";101;1;1;ar;1;");
        StubServer.receiveSms("7070", home.getString(R.string.message) + " 1 UID:" + AppHost.DEVICE_ID + ";201;1;1;ar;1;");
        // What the server holds for the user (other tests may have given too), summed per NGO.
        Map<String, String> ngoOfCause = Map.of("101", "بنك الطعام", "102", "بنك الطعام", "201", "مستشفى الأطفال", "202", "مستشفى الأطفال", "301", "مياه نظيفة");
        Map<String, Integer> totals = new TreeMap<>();
        for (Map<String, String> donation : StubServer.donations(AppHost.DEVICE_ID))
            totals.merge(ngoOfCause.get(donation.get("causeID")), Integer.parseInt(donation.get("Amount")), Integer::sum);
        String pound = home.getString(R.string.egyptian_pound);
        Set<String> expected = new TreeSet<>();
        // Each expected label is the NGO name, its total and the currency string, separated by
        // spaces.
        totals.forEach((ngo, total) -> expected.add(ngo + " " + total + " " + pound));

        AppHost.tapMenuRow(home, FragmentTypeEnum.MyKheir.toInt());
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.txtContributionValue) != null
                && ((TextView) home.findViewById(R.id.txtContributionValue)).length() > 0, 10));
        // The shown total is the sum over all NGOs, formatted as the number, a space and the
        // currency string.
        int total = totals.values().stream().mapToInt(Integer::intValue).sum();
        assertEquals(total + " " + pound, ((TextView) home.findViewById(R.id.txtContributionValue)).getText().toString());
        ViewGroup bars = home.findViewById(R.id.parentLayout);
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            ViewGroup bar = (ViewGroup) bars.getChildAt(i);
            // In each bar, child 1 holds the NGO name and child 2 the amount text; joined with a
            // space they must equal an expected label.
            shown.add(((TextView) bar.getChildAt(1)).getText() + " " + ((TextView) bar.getChildAt(2)).getText());
        }
        assertEquals(expected, shown);
    }
}
