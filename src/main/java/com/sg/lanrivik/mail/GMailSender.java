package com.sg.lanrivik.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail through Gmail's SMTP server (smtp.gmail.com, port 465, over SSL), signed
 * in with the given account's user name and password.
 */
public class GMailSender extends Authenticator {

	private String mUser;
	private String mPassword;
	private Session mSession;

	public GMailSender(String user, String password) {
		mUser = user;
		mPassword = password;

		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", "smtp.gmail.com");
		// Port 465 expects SSL from the first byte, so it works only together with
		// mail.smtp.ssl.enable below.
		props.put("mail.smtp.port", "465");
		props.put("mail.smtp.ssl.enable", "true");
		props.put("mail.smtp.auth", "true");
		// Passing this as the Authenticator makes the session call getPasswordAuthentication for
		// the account, because mail.smtp.auth is on.
		mSession = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(mUser, mPassword);
	}

	/**
	 * Sends one message; recipients is a comma-separated list of addresses. Any failure is thrown
	 * to the caller.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(mSession);
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
