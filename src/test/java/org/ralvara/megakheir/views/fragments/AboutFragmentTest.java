/*
 * Opens About through the menu row for FragmentTypeEnum.AboutApp, advances 600 ms so the fragment
 * change completes, then checks the header title and the version name shown.
 */
package org.ralvara.megakheir.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
public class AboutFragmentTest {

    @Test
    public void showsTheInstalledVersionFromTheMenu() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();

        AppHost.tapMenuRow(home, FragmentTypeEnum.AboutApp.toInt());
        AppHost.advance(600);

        assertEquals("عن التطبيق", home.objHeaderFragment.txtMenuTitle.getText().toString());
        assertEquals("2.1", ((TextView) home.findViewById(R.id.txtAboutVersion)).getText().toString());
    }
}
