package org.ralvara.megakheir.views.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startsIntoHomeWithTheOrganizationsInArabic() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));

        String screen = AppHost.screenText(AppHost.openHome(main).get());
        assertTrue(screen, screen.contains("الجمعيات الخيرية"));
        assertTrue(screen, screen.contains("بنك الطعام"));
        assertTrue(screen, screen.contains("مستشفى الأطفال"));
    }
}
