/*
 * Robolectric tests of the feedback form. Each test launches the app, opens the feedback section
 * from the menu, fills the four fields and clicks send, then checks what reached the stub server,
 * which toast appeared and what the form still shows. openFeedback and send are the shared steps;
 * send only sets text and clicks, so each test does its own waiting for the reply. The tests count
 * the server's feedback entries before sending and compare against that count, because other tests
 * may already have sent feedback.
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
import org.ralvara.megakheir.stubs.StubServer;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void sendsTheFeedbackToTheServer() {
        Home home = openFeedback();
        // Taking the count first means the new entry is found at index nSent however many entries
        // earlier tests left.
        int nSent = StubServer.feedback().size();

        send(home, "سارة أحمد", "01001234567", "sara@mail.example", "تطبيق رائع");

        // The send finishes later, so the test waits until the stub server holds one more entry
        // before reading it.
        assertTrue(AppHost.runUntil(() -> StubServer.feedback().size() > nSent, 10));
        Map<String, String> objFeedback = StubServer.feedback().get(nSent);
        assertEquals("سارة أحمد", objFeedback.get("username"));
        assertEquals("01001234567", objFeedback.get("mobile"));
        assertEquals("sara@mail.example", objFeedback.get("email"));
        assertEquals("تطبيق رائع", objFeedback.get("userFeedback"));
        // The success toast is the resource string followed by the check-mark character U+2705.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(home.getString(R.string.feedback_success) + "\u2705"), 10));
    }

    @Test
    public void anEmptyFieldOrABadEmailIsToldAndNothingSent() {
        Home home = openFeedback();
        int nSent = StubServer.feedback().size();

        // Each send breaks one rule while the other fields stay valid, so the latest toast must
        // name that field: an empty name, an email without a domain suffix, then an empty feedback
        // text.
        send(home, "", "01001234567", "sara@mail.example", "تطبيق رائع");
        assertEquals(home.getString(R.string.user_name_invalid), ShadowToast.getTextOfLatestToast());
        send(home, "سارة", "01001234567", "sara@mail", "تطبيق رائع");
        assertEquals(home.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        send(home, "سارة", "01001234567", "sara@mail.example", "");
        assertEquals(home.getString(R.string.feedback_invalid), ShadowToast.getTextOfLatestToast());

        // Settling first gives any request time to arrive, so the unchanged count shows that none
        // of the three sends reached the server.
        AppHost.settle(30);
        assertEquals(nSent, StubServer.feedback().size());
        assertTrue(home.findViewById(R.id.btnSendFeedback).isEnabled());
    }

    @Test
    public void aFailedSendKeepsWhatTheUserTyped() throws Exception {
        Home home = openFeedback();
        try {
            // The network answers 503 to the send; the finally block calls network(null) whatever
            // the outcome, so the error reply cannot leak into later tests.
            AppHost.network("HTTP/1.1 503 Service Unavailable");
            send(home, "سارة أحمد", "01001234567", "sara@mail.example", "تطبيق رائع");
            assertTrue(AppHost.runUntil(() -> home.getString(R.string.serverError).equals(ShadowToast.getTextOfLatestToast()), 10));
        } finally {
            AppHost.network(null);
        }
        // After the failed send the typed name and feedback are still in place and the button is
        // enabled again.
        assertEquals("سارة أحمد", ((TextView) home.findViewById(R.id.edUserName)).getText().toString());
        assertEquals("تطبيق رائع", ((TextView) home.findViewById(R.id.edUserFeedback)).getText().toString());
        assertTrue(home.findViewById(R.id.btnSendFeedback).isEnabled());
    }

    /**
     * Launches Main, waits for Home, taps the feedback row and advances so the menu's slide has
     * ended before the form is used.
     */
    private static Home openFeedback() {
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        Home home = AppHost.openHome(main).get();
        AppHost.tapMenuRow(home, FragmentTypeEnum.Feedback.toInt());
        AppHost.advance(600);
        return home;
    }

    /**
     * Sets all four fields and clicks send; it returns without waiting for any reply or toast.
     */
    private static void send(Home home, String strName, String strMobile, String strEmail, String strFeedback) {
        ((TextView) home.findViewById(R.id.edUserName)).setText(strName);
        ((TextView) home.findViewById(R.id.edUserMobileNumber)).setText(strMobile);
        ((TextView) home.findViewById(R.id.edUserEmail)).setText(strEmail);
        ((TextView) home.findViewById(R.id.edUserFeedback)).setText(strFeedback);
        home.findViewById(R.id.btnSendFeedback).performClick();
    }
}
