/*
 * Callback contract for the results of the app's web-service calls. Each method takes the
 * WSClient.Result of one call plus the data that call produced. Calls that change server-side
 * state (adding or removing favorites and subscriptions, updating subscriptions, sending feedback)
 * hand back the raw response string. Lookups hand back a list of proxy objects, and the counter
 * call hands back two ints. An implementer receives every result through this one object, so it
 * must implement all the methods even if it only starts some of the calls.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import java.util.ArrayList;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;

public interface MegaKheirClientListener 
{
	public void addToFavoriteCauses(WSClient.Result enuResult, String strResponse);
	public void addToSubscriptions(WSClient.Result enuResult, String strResponse);
	public void addToUserFavoriteNGOs(WSClient.Result enuResult, String strResponse);
	public void getAchievements(WSClient.Result enuResult, ArrayList<Achievement> ObjAchievementsList);
	public void getActiveAndInactiveNGOs(WSClient.Result enuResult, ArrayList<Ngo> ObjNgoList);
	public void getAllAchievements(WSClient.Result enuResult, ArrayList<Achievement> ObjAllAchievementsList);
	public void getAllCauses(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void getAllNGOs(WSClient.Result enuResult, ArrayList<Ngo> ObjNgoList);
	public void getAllNGOsByID(WSClient.Result enuResult, ArrayList<Ngo> ObjNgoList);
	public void getAllNews(WSClient.Result enuResult, ArrayList<News> ObjAllNewsList);
	/**
	 * A single cause is looked up by id, yet it arrives inside a list rather than as one Cause
	 * object.
	 */
	public void getCauseById(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void getCauses(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void getNews(WSClient.Result enuResult, ArrayList<News> ObjNewsList);
	/**
	 * Reports two separate counts, one for news and one for achievements, in a single callback.
	 */
	public void getNewsAndAchievementCounter(WSClient.Result enuResult, int intNewsCount, int intAchievementsCount);
	public void getRandomCauses(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void getUserDonationHistory(WSClient.Result enuResult,
			ArrayList<DonationHistory> objDonationHistoryList);
	public void getUserDonations(WSClient.Result enuResult, ArrayList<Donation> ObjDonationsList);
	public void getUserFavoriteCauses(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void getUserFavoriteNGOs(WSClient.Result enuResult, ArrayList<Ngo> ObjNgoList);
	/**
	 * Recent donations arrive as Cause objects, not as Donation or DonationHistory entries.
	 */
	public void getUserRecentDonations(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void getUserSubscriptions(WSClient.Result enuResult, ArrayList<Cause> ObjCausesList);
	public void removeFromFavoriteCauses(WSClient.Result enuResult, String strResponse);
	/**
	 * Both removeFromFavoriteNGO and removeFromFavoriteNGOs exist with the same signature, so an
	 * implementer must provide each.
	 */
	public void removeFromFavoriteNGO(WSClient.Result enuResult, String strResponse);
	public void removeFromFavoriteNGOs(WSClient.Result enuResult, String strResponse);
	public void removeFromSubscriptions(WSClient.Result enuResult, String strResponse);
	public void sendUserFeedback(WSClient.Result enuResult, String strResponse);
	public void updateSubscriptions(WSClient.Result enuResult, String strResponse);
}
