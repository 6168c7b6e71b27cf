package com.sg.business.communication.webservices.client;

import android.os.AsyncTask;

import java.util.LinkedList;

/**
 * Base of the web service clients. Each client owns one WSClientTask that runs its calls in the
 * background and hands the outcome, as a Result, back on the main thread.
 */
public abstract class WSClient {

	public enum Result {
		OK, ERROR, INTERNET_CONNECTION
	}

	/**
	 * One task object takes every call of its client. Each execute queues one call; the calls run
	 * one after another, each on a fresh AsyncTask, and the next doInBackground starts only after
	 * the previous onPostExecute, since the subclasses keep their state in fields. execute and
	 * onPostExecute run on the main thread.
	 */
	public abstract class WSClientTask {

		private LinkedList<Object[]> objCallsQueue = new LinkedList<Object[]>();
		private boolean isRunning;

		protected abstract Object doInBackground(Object... params);

		protected void onPostExecute(Object result) {
		}

		public void execute(Object... params) {
			objCallsQueue.add(params);
			if (!isRunning)
				runNextCall();
		}

		private void runNextCall() {
			Object[] params = objCallsQueue.poll();
			// An empty queue clears isRunning, so the next execute starts a call at once. While
			// isRunning is set, execute only queues.
			isRunning = params != null;
			if (!isRunning)
				return;

			new AsyncTask<Object, Void, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					return WSClientTask.this.doInBackground(params);
				}

				@Override
				protected void onPostExecute(Object result) {
					WSClientTask.this.onPostExecute(result);
					// The next call starts only after this result has reached the client. Two
					// calls never share the client's fields at the same time.
					runNextCall();
				}
			}.execute(params);
		}
	}
}
