/*
 * Starts StubServer's mail side, sends a feedback mail through MailManager and waits for its
 * listener to report, expecting mailSent rather than errorSending. It then reads the last mail
 * StubServer recorded and checks its subject, recipient, sender and body.
 */
package com.sg.lanrivik.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.stubs.StubServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
// GreenMail's SMTPS server cannot start with Conscrypt as the JVM's first TLS provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailManagerTest {

    @Test
    public void sendsTheMailThroughGmailAndTellsTheListener() {
        StubServer.startMail("megakheir.app@gmail.com", "app-password");
        // A one-element array, since the anonymous listener can capture only effectively final
        // locals.
        String[] outcome = {null};
        new MailManager("megakheir.app@gmail.com", "app-password", new MailManagerListener() {
            public void mailSent() {
                outcome[0] = "sent";
            }

            public void errorSending() {
                outcome[0] = "error";
            }
        }).send("Feedback", "Thank you for the app.", "megakheir.app@gmail.com", "support@megakheir.example");

        // Runs the main looper for up to 20 seconds, until either callback has fired.
        assertTrue(AppHost.runUntil(() -> outcome[0] != null, 20));
        assertEquals("sent", outcome[0]);
        List<String> mails = StubServer.mails();
        // Only the newest recorded mail is checked.
        String mail = mails.get(mails.size() - 1);
        assertTrue(mail, mail.contains("Subject: Feedback") && mail.contains("To: support@megakheir.example")
                && mail.contains("From: megakheir.app@gmail.com") && mail.contains("Thank you for the app."));
    }
}
