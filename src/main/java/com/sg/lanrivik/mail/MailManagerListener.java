package com.sg.lanrivik.mail;

/**
 * Receives MailManager's outcome: mailSent on success, errorSending if sending threw.
 */
public interface MailManagerListener {
	void mailSent();

	void errorSending();
}
