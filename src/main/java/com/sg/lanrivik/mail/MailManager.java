/*
 * Sends a mail on a background thread and reports the outcome to a listener on the main thread.
 * Each send call starts a new AsyncTask, whose doInBackground builds a GMailSender from the stored
 * credentials and returns true or false; onPostExecute turns that into mailSent or errorSending.
 */
package com.sg.lanrivik.mail;

import android.os.AsyncTask;
import android.util.Log;

public class MailManager {

	String mUserName;
	String mPassword;

	MailManagerListener mMailManagerListener;

	public MailManager(String username, String password, MailManagerListener listener) {
		mUserName = username;
		mPassword = password;
		mMailManagerListener = listener;
	}

	public void send(String subject, String body, String sender, String reciepients) {
		SendMailTask mSendMailTask = new SendMailTask();
		mSendMailTask.execute(subject, body, sender, reciepients);
	}

	public class SendMailTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			try {
				// Parameters arrive in the order send passes them: subject, body, sender,
				// recipients.
				String subject = params[0];
				String body = params[1];
				String sender = params[2];
				String recipients = params[3];
				GMailSender gmailSender = new GMailSender(mUserName, mPassword);
				gmailSender.sendMail(subject, body, sender, recipients);
				return true;
			} catch (Exception e) {
				Log.e("SendMail", e.getMessage(), e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The Boolean result prints as "true" or "false", so parsing its string recovers the
			// outcome.
			if (Boolean.parseBoolean(result.toString())) {
				mMailManagerListener.mailSent();
			} else {
				mMailManagerListener.errorSending();
			}	
		}
	}
}
