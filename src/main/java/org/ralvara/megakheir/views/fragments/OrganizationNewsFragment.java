/*
 * Lists one organization's news inside an OrganizationDetailsFragment. Both objNgo and
 * objOrganizationDetailsFragment must be set before the view is created, and the loading indicator
 * belongs to that owning fragment, which this class shows and hides. The news is fetched with
 * getNews and cached, then bound through a NewsAdapter, or an error message is shown. A touch
 * listener on the list turns short vertical gestures into taps that open NewsDetailsFragment in
 * Home's detailsView and then disable the list.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient;
import com.sg.business.communication.webservices.client.WSClient.Result;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activityAdapters.NewsAdapter;

public class OrganizationNewsFragment extends BaseFragment implements
		MegaKheirClientListener {

	private View objView;

	private Activity objActivity;
	private Globals objGlobals;

	private TextView txtLoadResult;
	public ListView lvOrganizationNews;
	private ArrayList<News> newsList;

	private NewsAdapter objNewsAdapter;

	/**
	 * The owning details fragment. It must be non-null when the view is created, because it holds
	 * the progress indicator and its isEnabeled flag gates taps.
	 */
	public OrganizationDetailsFragment objOrganizationDetailsFragment;

	public Ngo objNgo;

	/**
	 * Set to true at start and after a successful answer, and to false after any failed one.
	 */
	public Boolean isInternetConnected;

	/**
	 * Y positions of the latest down and up events, in the list's own coordinates from getY.
	 */
	private int actionUpAxisY;
	private int actionDownAxisY;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		objActivity = getActivity();

		// Without an organization, no view is inflated, and null is returned.
		if (objNgo != null) {

			initializaView(inflater, container);
		}

		return objView;
	}

	private void initializaView(LayoutInflater inflater, ViewGroup container) {

		objView = inflater.inflate(R.layout.organization_news, container, false);
		this.isInternetConnected = true;

		objGlobals = Globals.sharedGlobals(objActivity);

		lvOrganizationNews = (ListView) objView
				.findViewById(R.id.lvOrganizationNews);

		txtLoadResult = (TextView) objView
				.findViewById(R.id.txtOrganizationNewsLoadResult);

		// Loading is shown on the owning fragment before the fetch or rebind; both paths hide it
		// again.
		objOrganizationDetailsFragment.showProgressBarWithLoadStatus();

		// Fetches when Globals flags new data or nothing is cached yet; otherwise it rebinds the
		// cached newsList.
		if (objGlobals.getIsNew() || newsList == null) {

			new MegaKheirClient(OrganizationNewsFragment.this).getNews(
					objNgo.ID, Globals.AndroidId);

		} else {

			bindOrganizationNewsListView(newsList);
		}
	}

	/**
	 * Always refetches for the same organization, regardless of the cache. The answer comes back
	 * through getNews.
	 */
	public void reloadNewsFragment() {

		txtLoadResult.setVisibility(TextView.GONE);
		objOrganizationDetailsFragment.showProgressBarWithLoadStatus();

		new MegaKheirClient(OrganizationNewsFragment.this).getNews(objNgo.ID,
				Globals.AndroidId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Only a Result.OK answer replaces the cache. Any other result hides the owner's progress
	 * indicator and shows a connection or server error, leaving newsList unchanged.
	 */
	@Override
	public void getNews(final WSClient.Result result,
			final ArrayList<News> listOfNews) {

		if (result.equals(Result.OK)) {
			this.isInternetConnected = true;
			newsList = listOfNews;
			bindOrganizationNewsListView(listOfNews);
		} else if (result.equals(Result.INTERNET_CONNECTION)) {
			this.isInternetConnected = false;
			objOrganizationDetailsFragment.hideProgressBar();
			txtLoadResult.setVisibility(TextView.VISIBLE);
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.connection_error));
		} else {
			this.isInternetConnected = false;
			objOrganizationDetailsFragment.hideProgressBar();
			txtLoadResult.setVisibility(TextView.VISIBLE);
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.serverError));
		}
	}

	/**
	 * Binds the news ListView and treats a touch that moved less than 10
	 * pixels vertically as a tap on the news item under it, which opens the
	 * news details page.
	 */
	private void bindOrganizationNewsListView(
			final ArrayList<News> listOfNews) {

		objOrganizationDetailsFragment.hideProgressBar();

		// An empty result shows the no-results text and installs no adapter or touch listener.
		if (listOfNews.size() > 0) {

			txtLoadResult.setVisibility(TextView.GONE);

			objNewsAdapter = new NewsAdapter(objActivity, listOfNews);
			lvOrganizationNews.setAdapter(objNewsAdapter);

			lvOrganizationNews.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						actionDownAxisY = (int) event.getY();
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {
						actionUpAxisY = (int) event.getY();

						// Both differences must be below the limit, so the absolute distance is
						// what counts. With a limit of 10, a down at 200 and an up at 205 give 5
						// and -5, which counts as a tap. An up at 230 gives 30, which counts as a
						// scroll. Taps are also ignored while the owner is disabled.
						if (actionUpAxisY - actionDownAxisY < Globals.MAX_YAXIS_LENGHT
								&& actionDownAxisY - actionUpAxisY < Globals.MAX_YAXIS_LENGHT
								&& objOrganizationDetailsFragment.isEnabeled) {

							Rect rect = new Rect();
							int childCount = lvOrganizationNews.getChildCount();
							int[] listViewCords = new int[2];
							lvOrganizationNews.getLocationOnScreen(listViewCords);
							// Converts raw screen coordinates to list-relative ones, because
							// getHitRect reports each child in its parent's coordinates.
							int x = (int) event.getRawX() - listViewCords[0];
							int y = (int) event.getRawY() - listViewCords[1];
							View child = null;
							// Every visible row is deselected. If hit rectangles overlap, the last
							// matching row wins.
							for (int i = 0; i < childCount; i++) {

								View listItem = lvOrganizationNews.getChildAt(i);
								listItem.getHitRect(rect);
								listItem.setSelected(false);
								if (rect.contains(x, y)) {
									child = listItem;
								}
							}

							if (child != null) {

								// Maps the visible row to its adapter position, which differs from
								// the child index once the list has scrolled.
								int position = lvOrganizationNews
										.getPositionForView(child);
								child.setSelected(true);
								addNewsDetailsFragment(listOfNews, position);
								// Disables this fragment and its list so a second tap does not
								// open another details page, until setEnabled(true) is called.
								setEnabled(false);
							}
						}
					}

					// Returning false lets the ListView still receive every event, so scrolling
					// and its own click handling keep working.
					return false;
				}
			});

		} else {
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.no_results));
			txtLoadResult.setVisibility(TextView.VISIBLE);
		}
	}

	private void addNewsDetailsFragment(ArrayList<News> listOfNews,
			int position) {

		// The news item is taken from the list that was bound, so the position must come from that
		// same adapter.
		NewsDetailsFragment objNewsDetailsFragment = new NewsDetailsFragment();
		objNewsDetailsFragment.objNews = listOfNews.get(position);
		((Home) objActivity).addFragment(objNewsDetailsFragment,
				objOrganizationDetailsFragment, R.id.detailsView);
		// Brings the details container in front of its siblings so the added page draws on top.
		objActivity.findViewById(R.id.detailsView).bringToFront();
	}

	@Override
	public void setEnabled(boolean enable) {
		// Needs the view to exist, because lvOrganizationNews is only set in initializaView.
		isEnabeled = enable;
		lvOrganizationNews.setEnabled(enable);
	}

	/**
	 * This fragment only sends getNews requests, so this and the other listener callbacks below do
	 * nothing.
	 */
	@Override
	public void sendUserFeedback(Result result, String errorMsg) {

	}

	@Override
	public void getAllNews(Result result, ArrayList<News> listOfNews) {

	}

	@Override
	public void getCauses(Result result, ArrayList<Cause> listOfCauses) {

	}

	@Override
	public void getRandomCauses(Result result, ArrayList<Cause> listOfRandomCauses) {

	}

	@Override
	public void getAllCauses(Result result, ArrayList<Cause> listOfAllCauses) {

	}

	@Override
	public void getAllNGOs(Result result, ArrayList<Ngo> listOfAllNGOs) {

	}

	@Override
	public void getAllNGOsByID(Result result, ArrayList<Ngo> listOfAllNGOs) {

	}

	@Override
	public void getActiveAndInactiveNGOs(Result result, ArrayList<Ngo> listOfActiveAndInactiveNGOs) {

	}

	@Override
	public void getCauseById(Result result, ArrayList<Cause> listOfCauses) {

	}

	@Override
	public void getAllAchievements(Result result,
			ArrayList<Achievement> listOfAchievements) {

	}

	@Override
	public void getAchievements(Result result,
			ArrayList<Achievement> listOfAchievements) {

	}

	@Override
	public void getNewsAndAchievementCounter(Result result, int newsCount,
			int achievementCount) {

	}

	@Override
	public void getUserSubscriptions(Result result, ArrayList<Cause> listOfSubscriptions) {

	}

	@Override
	public void updateSubscriptions(Result result, String errorMsg) {

	}

	@Override
	public void addToSubscriptions(Result result, String errorMsg) {

	}

	@Override
	public void removeFromSubscriptions(Result result, String errorMsg) {

	}

	@Override
	public void getUserDonationHistory(Result result, ArrayList<DonationHistory> listOfDonationHistory) {

	}

	@Override
	public void getUserRecentDonations(Result result, ArrayList<Cause> listOfUserDonatedRecentlyCauses) {

	}

	@Override
	public void getUserDonations(Result result, ArrayList<Donation> listOfUserDonations) {

	}

	@Override
	public void addToFavoriteCauses(Result result, String errorMsg) {

	}

	@Override
	public void removeFromFavoriteCauses(Result result, String errorMsg) {

	}

	@Override
	public void getUserFavoriteCauses(Result result, ArrayList<Cause> listOfUserFavoriteCauses) {

	}

	@Override
	public void getUserFavoriteNGOs(Result result, ArrayList<Ngo> listOfUserFavoriteNGOs) {

	}

	@Override
	public void addToUserFavoriteNGOs(Result result, String errorMsg) {

	}

	@Override
	public void removeFromFavoriteNGOs(Result result, String errorMsg) {

	}

	@Override
	public void removeFromFavoriteNGO(Result result, String errorMsg) {

	}

	/**
	 * Reloading goes through reloadNewsFragment instead; this override does nothing.
	 */
	@Override
	public void reloadFragment() {

	}
}
