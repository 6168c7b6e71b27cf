package org.ralvara.megakheir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host here (README: "Start the app"): Main from the launcher, then the
 * Home it starts, with the server stand-in up. Prints what each screen shows and saves it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // Launch returns the controller for Main; the looper is settled and the clock moved 1 s so
        // the splash has drawn before it is read and saved.
        ActivityController<Main> main = AppHost.launch();
        AppHost.settle(30);
        AppHost.advance(1000);
        System.out.println("== Main (splash)\n" + AppHost.screenText(main.get()));
        System.out.println("saved " + AppHost.screenshot(main.get(), "main"));
        // Home is opened only after Main has asked to start it, since openHome builds Home from
        // that request.
        AppHost.untilHomeStarted(main);

        // Read right away, so the offer splash still covers Home.
        ActivityController<Home> home = AppHost.openHome(main);
        System.out.println("== Home, with the offer splash over it\n" + AppHost.screenText(home.get()));
        System.out.println("saved " + AppHost.screenshot(home.get(), "home_offer"));

        // The offer splash closes by itself once its show period is over.
        AppHost.advance(10000);
        System.out.println("== Home\n" + AppHost.screenText(home.get()));
        System.out.println("saved " + AppHost.screenshot(home.get(), "home"));
    }
}
