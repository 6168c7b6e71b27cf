package org.ralvara.megakheir;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.ralvara.megakheir.business.Services.NotificationsService;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as the system plays it on a device: the server stand-in up, the device id and
 * the manifest's permissions as an install leaves them, services created when the app starts or
 * binds them, the launcher intent, the main looper run while background work finishes. Used by
 * the start and by the tests.
 */
public final class AppHost {

    /**
     * Robolectric's TabHost shadow looks the tab strip up in the activity, not in the TabHost, so
     * with several TabHosts (Home has three) it finds the wrong one or none. These two let the
     * framework's own TabHost code run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        @RealObject TabHost objTabHost;

        @Implementation
        protected TabWidget getTabWidget() {
            // Reads TabHost's own private field, so this depends on that field name in the
            // framework.
            return ReflectionHelpers.getField(objTabHost, "mTabWidget");
        }
    }

    /**
     * No methods are replaced, so TabSpec's real code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    public static final String DEVICE_ID = "3f2a9c71d04be685";

    private AppHost() {
    }

    /** The device as a fresh install finds it; Globals is the app's process-wide state. */
    public static Application install() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id makes every run send the same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.SEND_SMS, Manifest.permission.VIBRATE);
        // Cleared so sharedGlobals builds fresh state instead of reusing what an earlier test in
        // the same JVM left.
        Globals.objGlobals = null;
        return app;
    }

    /**
     * Runs what is due on the main looper, letting background tasks finish meanwhile, until done
     * or the time is up. The app's clock stands still: timers fire only through advance.
     */
    public static boolean runUntil(BooleanSupplier done, int seconds) {
        // The deadline uses the wall clock because the looper clock does not move here.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                // Gives background threads time to run without spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper until the app's background tasks are done and nothing is due. */
    public static boolean settle(int seconds) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quietChecks = {0};
        return runUntil(() -> {
            // Quiet has to hold on three checks in a row, about 40 ms apart, because a task that
            // has just finished may still post to the main looper.
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quietChecks[0] = quiet ? quietChecks[0] + 1 : 0;
            return quietChecks[0] > 2;
        }, seconds);
    }

    /** Moves the app's clock on, running the timers that fall due. */
    public static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its launcher: Main, up to its splash. */
    public static ActivityController<Main> launch() {
        Application app = install();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Main.class, launcher).setup();
    }

    /** Lets Main's start-up calls and its splash time run until it starts Home (or finishes). */
    public static boolean untilHomeStarted(ActivityController<Main> main) {
        ShadowActivity shadowMain = shadowOf(main.get());
        return runUntil(() -> {
            // Each round moves app time on by 100 ms so the splash timers fall due; the 30 seconds
            // limit is wall time.
            advance(100);
            return shadowMain.peekNextStartedActivityForResult() != null || main.get().isFinishing();
        }, 30);
    }

    /** Builds the activity Main started, as the system would, with the service Home binds. */
    public static ActivityController<Home> openHome(ActivityController<Main> main) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();
        // The binding is registered before Home is built, because Home binds the service during
        // setup.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationsService.class), service.onBind(null));
        // This consumes the intent that untilHomeStarted only peeked at, so it has to come after
        // that call.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, intent).setup();
        settle(30);
        return home;
    }

    /** The texts a user sees: visible text views, and the text of the pages the web views show. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView) {
            String page = pageOf((WebView) view);
            if (page != null)
                text.append(Html.fromHtml(page.replaceAll("(?s)<head>.*</head>", "")).toString().replaceAll("[\\s\ufffc]+", " ").trim()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** The HTML a web view was last given, whichever load call gave it. */
    public static String pageOf(WebView webView) {
        // A page given through loadDataWithBaseURL takes precedence over one given through
        // loadData.
        if (shadowOf(webView).getLastLoadDataWithBaseURL() != null)
            return shadowOf(webView).getLastLoadDataWithBaseURL().data;
        if (shadowOf(webView).getLastLoadData() != null)
            return shadowOf(webView).getLastLoadData().data;
        return null;
    }

    /** Taps the slide-out menu's row of a section (its FragmentTypeEnum number). */
    public static void tapMenuRow(Activity home, int section) {
        // Rows are found by their tag text, so section 3 matches the tag "3".
        home.findViewById(R.id.linear_layout_root).findViewWithTag(String.valueOf(section)).performClick();
    }

    /** Taps the cell of a web view's list page whose onclick raises alert('id'), as the page raises it. */
    public static void tapCell(WebView webView, String id) {
        if (!pageOf(webView).contains("alert('" + id + "')"))
            throw new AssertionError("no cell " + id + " in " + pageOf(webView));
        // Delivers the alert as the page would. The JsResult's confirm and cancel are ignored.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///android_asset/", id, new JsResult(r -> { }));
    }

    /**
     * Captured when the class loads, before any network call replaces it.
     */
    private static final ProxySelector objDirect = ProxySelector.getDefault();
    private static ServerSocket objProxy;

    /**
     * The device's network as its proxy setting routes it: with a status line, a local proxy
     * answers every connection the app opens with it (an HTTP error on the way to the server);
     * with "" it resets each one (a dropped connection); with null the app connects directly.
     */
    public static void network(String strAnswer) throws IOException {
        // Each call first restores direct connections and closes the previous proxy. The old
        // thread's accept then fails on a closed socket, and the thread ends.
        ProxySelector.setDefault(objDirect);
        if (objProxy != null)
            objProxy.close();
        objProxy = null;
        if (strAnswer == null)
            return;
        // Port 0 picks a free port, bound to loopback only.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = proxy.accept()) {
                    if (strAnswer.isEmpty()) {
                        // A zero linger makes close send a reset instead of a normal close.
                        socket.setSoLinger(true, 0);
                        continue;
                    }
                    // The request is read whole first, so closing sends no reset.
                    InputStream in = socket.getInputStream();
                    // n counts consecutive CR/LF bytes, so four in a row ("\r\n\r\n") ends the
                    // headers. A request body is not read.
                    for (int n = 0, c; n < 4 && (c = in.read()) >= 0; )
                        n = (c == '\r' || c == '\n') ? n + 1 : 0;
                    // strAnswer is a status line such as "HTTP/1.1 500 Internal Server Error".
                    // Content-Length 0 stops the client from waiting for a body.
                    socket.getOutputStream().write((strAnswer + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    if (proxy.isClosed())
                        return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        objProxy = proxy;
        ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) proxy.getLocalSocketAddress()));
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window has to be laid out already: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
