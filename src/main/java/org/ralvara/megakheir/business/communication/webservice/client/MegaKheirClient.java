/*
 * Wraps a set of service calls behind one method per call, and each method hands a MethodTypesEnum
 * constant and that call's arguments to a single MegaKheirClientTask. In doInBackground the task
 * switches on the constant and turns every argument into a String with toString. It then calls the
 * matching MegaKheirInfo method and keeps the returned object, plus a Result of OK, ERROR or
 * INTERNET_CONNECTION, in its own fields. onPostExecute switches on the same stored constant and
 * passes that Result and data to the matching MegaKheirClientListener callback. The data is cast
 * to ArrayList for the read calls and to String for the add, remove, send and update calls.
 * onPostExecute reads only what doInBackground left in the task's fields, not its own result
 * argument.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.MegaKheirInfo;

/**
 * Every public method here returns void, so a call's outcome reaches the caller only through the
 * listener callback named after that call.
 */
public class MegaKheirClient extends WSClient {

	/**
	 * Created once in the constructor and shared by every call made through this client; the inner
	 * task reads it through the enclosing instance.
	 */
	private MegaKheirInfo objMegaKheirInfo;
	/**
	 * Receives one callback per finished call from onPostExecute; it is used there without a null
	 * check, so it must be non-null.
	 */
	public MegaKheirClientListener objMegaKheirClientListener;
	/**
	 * One task instance, created in the constructor, carries every call made through this client.
	 */
	private MegaKheirClientTask objMegaKheirClientTask;

	/**
	 * Builds the task and MegaKheirInfo before any call method can run, since every call method
	 * uses the task without a null check.
	 */
	public MegaKheirClient(MegaKheirClientListener objMegaKheirClientListener) {

		this.objMegaKheirClientListener = objMegaKheirClientListener;
		objMegaKheirClientTask = new MegaKheirClientTask();
		objMegaKheirInfo = new MegaKheirInfo();
	}

	/**
	 * Like every single-argument call here, this passes only the enum constant and mobileUserId,
	 * so doInBackground reads just params[0] and params[1].
	 */
	public void getAllAchievements(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getAllAchievements, mobileUserId);
	}

	public void getAllCauses(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getAllCauses, mobileUserId);
	}

	public void getAllNGOs(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getAllNGOs, mobileUserId);
	}

	public void getAllNews(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getAllNews, mobileUserId);
	}

	public void getUserDonations(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getUserDonations, mobileUserId);
	}

	/**
	 * Arguments are passed in the order the service call expects. Here the ID comes before the
	 * mobile user id, and the int is turned into text by toString in doInBackground.
	 */
	public void getAchievements(int ngoID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getAchievements, ngoID, mobileUserId);
	}

	public void getActiveAndInactiveNGOs(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getActiveAndInactiveNGOs, mobileUserId);
	}

	/**
	 * The int is autoboxed to Integer by execute's Object varargs; for ngoID 7, doInBackground
	 * passes "7" as the second argument.
	 */
	public void getAllNGOsByID(int ngoID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getAllNGOsByID, ngoID, mobileUserId);
	}

	public void getCauseById(int causeID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getCauseById, causeID, mobileUserId);
	}

	public void getCauses(int ngoId, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getCauses, ngoId, mobileUserId);
	}

	public void getNews(int ngoID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getNews, ngoID, mobileUserId);
	}

	public void getRandomCauses(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getRandomCauses, mobileUserId);
	}

	/**
	 * Here the mobile user id comes before the dates, unlike the ID-taking methods.
	 * doInBackground forwards params[1] to params[3] unchanged, so this order must match
	 * getUserDonationHistory on MegaKheirInfo.
	 */
	public void getUserDonationHistory(String mobileUserId, String dateFrom, String dateTo) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getUserDonationHistory, mobileUserId, dateFrom, dateTo);
	}

	public void getUserFavoriteNGOs(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getUserFavoriteNGOs, mobileUserId);
	}

	public void getUserFavoriteCauses(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getUserFavoriteCauses, mobileUserId);
	}

	public void getUserRecentDonations(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getUserRecentDonations, mobileUserId);
	}

	public void getUserSubscriptions(String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.getUserSubscriptions, mobileUserId);
	}

	/**
	 * This constant starts with a capital R, and its name RemoveFromFavoriteCauses is what
	 * doInBackground passes on as the first argument.
	 */
	public void removeFromFavoriteCauses(int causeID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.RemoveFromFavoriteCauses, causeID, mobileUserId);
	}

	public void removeFromFavoriteNGO(int ngoID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.RemoveFromFavoriteNGO, ngoID, mobileUserId);
	}

	public void removeFromSubscriptions(int causeID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.RemoveFromSubscriptions, causeID, mobileUserId);
	}

	public void addToFavoriteCauses(int causeID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.addToFavoriteCauses, causeID, mobileUserId);
	}

	public void addToUserFavoriteNGOs(int ngoID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.addToUserFavoriteNGOs, ngoID, mobileUserId);
	}

	/**
	 * Uses its own constant, removeFromFavoriteNGOs, distinct from RemoveFromFavoriteNGO used by
	 * removeFromFavoriteNGO, so the two reach different MegaKheirInfo methods and listener
	 * callbacks.
	 */
	public void removeFromFavoriteNGOs(int ngoID, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.removeFromFavoriteNGOs, ngoID, mobileUserId);
	}

	/**
	 * The order username, mobileNumber, email, userFeedback is forwarded as is, so swapping
	 * arguments here silently swaps them in the request.
	 */
	public void sendUserFeedback(String username, String mobileNumber, String email, String userFeedback) {
		objMegaKheirClientTask.execute(MethodTypesEnum.sendUserFeedback, username, mobileNumber, email, userFeedback);
	}

	/**
	 * The task gets causeID, mobileUserId, nextDate in that order, not this method's parameter
	 * order, so in doInBackground params[2] is mobileUserId and params[3] is nextDate.
	 */
	public void updateSubscriptions(int causeID, String nextDate, String mobileUserId) {
		objMegaKheirClientTask.execute(MethodTypesEnum.updateSubscriptions, causeID, mobileUserId, nextDate);
	}

	public void addToSubscriptions(int causeID, String mobileUserId, int frequency, String amount,
			String startDate) {
		// execute receives amount before frequency, unlike this method's parameter order. With
		// causeID 3, frequency 2 and amount "50", params[1] to params[4] become "3", mobileUserId,
		// "50" and "2".
		objMegaKheirClientTask.execute(MethodTypesEnum.addToSubscriptions, causeID, mobileUserId, amount, frequency,
				startDate);

	}

	/**
	 * Keeps the per-call state that doInBackground produces and onPostExecute consumes in instance
	 * fields.
	 */
	private class MegaKheirClientTask extends WSClientTask {

		/**
		 * Set from params[0] in doInBackground and switched on again in onPostExecute to pick the
		 * listener callback.
		 */
		MethodTypesEnum objMethodTypesEnum;
		/**
		 * Holds the object returned by the MegaKheirInfo call. It is not assigned when that call
		 * throws, so it keeps whatever it held before, which is null on a task that has stored
		 * nothing yet.
		 */
		private Object objObject;
		/**
		 * OK after a MegaKheirInfo call returns, otherwise set by handleException; not assigned
		 * when the default branch is taken.
		 */
		Result objResult;

		/**
		 * Every branch converts its params to String, calls MegaKheirInfo, marks OK only if the
		 * call returned, and routes any exception to handleException, so no checked or runtime
		 * exception from the call leaves this method.
		 */
		@Override
		protected Object doInBackground(Object... params) {

			// params[0] is the method type; its name is passed on as the first argument
			objMethodTypesEnum = (MethodTypesEnum) params[0];

			// Every constant of MethodTypesEnum has a case, so default is reached only by a
			// constant that has no matching branch.
			switch (objMethodTypesEnum) {
			case getAllAchievements:
				try {
					// params[0].toString() is the constant's name because the enum does not
					// override toString; here it is "getAllAchievements".
					objObject = objMegaKheirInfo.getAllAchievements(params[0].toString(), params[1].toString());
					// OK is set only after the call returns, so an exception thrown by the call
					// skips this line and leaves the result to handleException.
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getAllCauses:

				try {
					objObject = objMegaKheirInfo.getAllCauses(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getAllNGOs:

				try {
					objObject = objMegaKheirInfo.getAllNGOs(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getAllNews:

				try {
					objObject = objMegaKheirInfo.getAllNews(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getUserDonations:

				try {
					objObject = objMegaKheirInfo.getUserDonations(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getAchievements:

				try {
					// params[1] is the boxed ngoID and params[2] the mobileUserId, matching the
					// order getAchievements passed to execute.
					objObject = objMegaKheirInfo.getAchievements(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;

			case getActiveAndInactiveNGOs:

				try {
					objObject = objMegaKheirInfo.getActiveAndInactiveNGOs(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;

			case getAllNGOsByID:

				try {
					// Same three-argument shape as getAchievements: the constant name, the ID as
					// text, then mobileUserId.
					objObject = objMegaKheirInfo.getAllNGOsByID(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getCauseById:

				try {
					objObject = objMegaKheirInfo.getCauseById(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getCauses:

				try {
					objObject = objMegaKheirInfo.getCauses(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getNews:

				try {
					objObject = objMegaKheirInfo.getNews(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getRandomCauses:

				try {
					objObject = objMegaKheirInfo.getRandomCauses(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getUserDonationHistory:
				try {
					// params[1] to params[3] are mobileUserId, dateFrom and dateTo, in the order given
					// by getUserDonationHistory above.
					objObject = objMegaKheirInfo.getUserDonationHistory(params[0].toString(), params[1].toString(),
							params[2].toString(), params[3].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getUserFavoriteNGOs:
				try {
					objObject = objMegaKheirInfo.getUserFavoriteNGOs(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getUserFavoriteCauses:
				try {
					objObject = objMegaKheirInfo.getUserFavoriteCauses(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case getUserRecentDonations:
				try {
					objObject = objMegaKheirInfo.getUserRecentDonations(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;

			case getUserSubscriptions:
				try {
					objObject = objMegaKheirInfo.getUserSubscriptions(params[0].toString(), params[1].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;

			case RemoveFromFavoriteCauses:
				try {
					// The name passed here is "RemoveFromFavoriteCauses" with a capital R, taken
					// from the constant, while the MegaKheirInfo method itself starts lower case.
					objObject = objMegaKheirInfo.removeFromFavoriteCauses(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;

			case RemoveFromFavoriteNGO:
				try {
					objObject = objMegaKheirInfo.removeFromFavoriteNGO(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case RemoveFromSubscriptions:
				try {
					// Reads causeID from params[1] and mobileUserId from params[2], as
					// removeFromSubscriptions passed them.
					objObject = objMegaKheirInfo.removeFromSubscriptions(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case addToFavoriteCauses:
				try {
					objObject = objMegaKheirInfo.addToFavoriteCauses(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case addToUserFavoriteNGOs:
				try {
					objObject = objMegaKheirInfo.addToUserFavoriteNGOs(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case removeFromFavoriteNGOs:
				try {
					objObject = objMegaKheirInfo.removeFromFavoriteNGOs(params[0].toString(), params[1].toString(),
							params[2].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case sendUserFeedback:
				try {
					// Five arguments are needed here: the method name, then username, mobileNumber,
					// email and userFeedback. Fewer params would throw ArrayIndexOutOfBoundsException, which
					// is caught and reported as ERROR.
					objObject = objMegaKheirInfo.sendUserFeedback(params[0].toString(), params[1].toString(),
							params[2].toString(), params[3].toString(), params[4].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case updateSubscriptions:
				try {
					// params[2] holds mobileUserId and params[3] nextDate, in the order
					// updateSubscriptions gave execute.
					objObject = objMegaKheirInfo.updateSubscriptions(params[0].toString(), params[1].toString(),
							params[2].toString(), params[3].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			case addToSubscriptions:
				try {
					// This branch has six arguments: the method name, then causeID, mobileUserId,
					// amount, frequency and startDate.
					objObject = objMegaKheirInfo.addToSubscriptions(params[0].toString(), params[1].toString(),
							params[2].toString(), params[3].toString(), params[4].toString(), params[5].toString());
					objResult = Result.OK;
				} catch (Exception e) {
					handleException(e);
				}
				break;
			// Leaves objObject and objResult as they were, so onPostExecute's own default makes no
			// callback either.
			default:
				break;
			}

			// Returns the same object stored in objObject; onPostExecute reads the field rather
			// than this value.
			return objObject;
		}

		/**
		 * Any exception is reported as ERROR, except a SocketException or SocketTimeoutException,
		 * subclasses such as a refused connect or no route to host included, which are reported as
		 * INTERNET_CONNECTION.
		 */
		private void handleException(Exception e) {

			// ERROR is set first so every exception ends with a Result, then narrowed below for
			// network failures.
			objResult = Result.ERROR;

			// SocketTimeoutException extends InterruptedIOException, not SocketException, so it
			// needs its own instanceof check.
			if (e instanceof SocketException || e instanceof SocketTimeoutException) {

				objResult = Result.INTERNET_CONNECTION;
			}

		}

		/**
		 * Ignores its result argument and uses the task's fields. A call whose object is null
		 * still reaches its callback, with objResult and null data.
		 */
		@Override
		protected void onPostExecute(Object result) {

			switch (objMethodTypesEnum) {
			case getAllAchievements:

				// A non-null object of another type would throw ClassCastException at the cast, so
				// the read calls rely on MegaKheirInfo returning an ArrayList.
				if (objObject != null)
					objMegaKheirClientListener.getAllAchievements(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getAllAchievements(objResult, null);

				break;
			case getAllCauses:

				if (objObject != null)
					objMegaKheirClientListener.getAllCauses(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getAllCauses(objResult, null);

				break;

			case getAllNGOs:

				if (objObject != null)
					objMegaKheirClientListener.getAllNGOs(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getAllNGOs(objResult, null);

				break;
			case getAllNews:

				if (objObject != null)
					objMegaKheirClientListener.getAllNews(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getAllNews(objResult, null);

				break;
			case getUserDonations:

				if (objObject != null)
					objMegaKheirClientListener.getUserDonations(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getUserDonations(objResult, null);

				break;

			case getAchievements:

				if (objObject != null)
					objMegaKheirClientListener.getAchievements(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getAchievements(objResult, null);

				break;

			case getActiveAndInactiveNGOs:

				if (objObject != null)
					objMegaKheirClientListener.getActiveAndInactiveNGOs(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getActiveAndInactiveNGOs(objResult, null);

				break;

			case getAllNGOsByID:

				if (objObject != null)
					objMegaKheirClientListener.getAllNGOsByID(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getAllNGOsByID(objResult, null);

				break;

			case getCauseById:

				if (objObject != null)
					objMegaKheirClientListener.getCauseById(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getCauseById(objResult, null);

				break;

			case getCauses:

				if (objObject != null)
					objMegaKheirClientListener.getCauses(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getCauses(objResult, null);

				break;
			case getNews:

				if (objObject != null)
					objMegaKheirClientListener.getNews(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getNews(objResult, null);

				break;
			case getRandomCauses:

				if (objObject != null)
					objMegaKheirClientListener.getRandomCauses(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getRandomCauses(objResult, null);

				break;
			case getUserDonationHistory:
				if (objObject != null)
					objMegaKheirClientListener.getUserDonationHistory(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getUserDonationHistory(objResult, null);

				break;
			case getUserFavoriteNGOs:
				// Same pattern as the other read calls: the raw ArrayList is handed over as is,
				// and nothing checks or copies its element type.
				if (objObject != null)
					objMegaKheirClientListener.getUserFavoriteNGOs(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getUserFavoriteNGOs(objResult, null);

				break;
			case getUserFavoriteCauses:
				if (objObject != null)
					objMegaKheirClientListener.getUserFavoriteCauses(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getUserFavoriteCauses(objResult, null);

				break;
			case getUserRecentDonations:
				if (objObject != null)
					objMegaKheirClientListener.getUserRecentDonations(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getUserRecentDonations(objResult, null);

				break;
			case getUserSubscriptions:
				if (objObject != null)
					objMegaKheirClientListener.getUserSubscriptions(objResult, (ArrayList) objObject);
				else
					objMegaKheirClientListener.getUserSubscriptions(objResult, null);

				break;

			// From here on the calls hand their data over as a String; when objObject is null the
			// callback gets null with whatever objResult holds.
			case RemoveFromFavoriteCauses:
				if (objObject != null)
					objMegaKheirClientListener.removeFromFavoriteCauses(objResult, (String) objObject);
				else
					objMegaKheirClientListener.removeFromFavoriteCauses(objResult, null);

				break;

			case RemoveFromFavoriteNGO:
				if (objObject != null)
					objMegaKheirClientListener.removeFromFavoriteNGO(objResult, (String) objObject);
				else
					objMegaKheirClientListener.removeFromFavoriteNGO(objResult, null);

				break;

			case RemoveFromSubscriptions:
				if (objObject != null)
					objMegaKheirClientListener.removeFromSubscriptions(objResult, (String) objObject);
				else
					objMegaKheirClientListener.removeFromSubscriptions(objResult, null);

				break;

			case addToFavoriteCauses:
				if (objObject != null)
					objMegaKheirClientListener.addToFavoriteCauses(objResult, (String) objObject);
				else
					objMegaKheirClientListener.addToFavoriteCauses(objResult, null);

				break;
			case addToUserFavoriteNGOs:
				if (objObject != null)
					objMegaKheirClientListener.addToUserFavoriteNGOs(objResult, (String) objObject);
				else
					objMegaKheirClientListener.addToUserFavoriteNGOs(objResult, null);

				break;
			case removeFromFavoriteNGOs:
				if (objObject != null)
					objMegaKheirClientListener.removeFromFavoriteNGOs(objResult, (String) objObject);
				else
					objMegaKheirClientListener.removeFromFavoriteNGOs(objResult, null);

				break;
			// The listener sees only objResult and the returned String, not the username, number,
			// email or feedback that were sent.
			case sendUserFeedback:
				if (objObject != null)
					objMegaKheirClientListener.sendUserFeedback(objResult, (String) objObject);
				else
					objMegaKheirClientListener.sendUserFeedback(objResult, null);

				break;
			case updateSubscriptions:
				if (objObject != null)
					objMegaKheirClientListener.updateSubscriptions(objResult, (String) objObject);
				else
					objMegaKheirClientListener.updateSubscriptions(objResult, null);

				break;
			case addToSubscriptions:
				// A null object here passes null along with objResult, which after a thrown call
				// is ERROR or INTERNET_CONNECTION.
				if (objObject != null)
					objMegaKheirClientListener.addToSubscriptions(objResult, (String) objObject);
				else
					objMegaKheirClientListener.addToSubscriptions(objResult, null);

				break;
			// Mirrors the default in doInBackground: no callback is made, so the listener hears
			// nothing for such a constant.
			default:
				break;
			}
		}
	}

	/**
	 * Each constant's name is sent as the first argument of its MegaKheirInfo call, so renaming a
	 * constant changes the text that call receives, not only the code.
	 */
	private static enum MethodTypesEnum {

		getAllAchievements, getAllCauses, getAllNGOs, getAllNews, getUserDonations, getAchievements,
		getActiveAndInactiveNGOs, getAllNGOsByID, getCauseById, getCauses, getNews, getRandomCauses,
		getUserDonationHistory, getUserFavoriteNGOs, getUserFavoriteCauses, getUserRecentDonations,
		/**
		 * The three constants starting with a capital R keep that spelling in the name
		 * doInBackground passes on.
		 */
		getUserSubscriptions, RemoveFromFavoriteCauses, RemoveFromFavoriteNGO, RemoveFromSubscriptions,
		addToFavoriteCauses, addToUserFavoriteNGOs, removeFromFavoriteNGOs, sendUserFeedback, updateSubscriptions,
		addToSubscriptions
	}
}
