/*
 * Shows the user's subscribed causes in an expandable list and lets them unsubscribe from one.
 * Data comes from the web service through MegaKheirClient, whose results return through the
 * MegaKheirClientListener callbacks. The fragment keeps the last fetched list in causesList so a
 * rebuilt view can show it again without a new request. An unsubscribe runs from showAlert to
 * callRemoveSubscriptionApi, which records causesId. The removeFromSubscriptions callback then
 * drops that cause from the cached list and rebinds. While a view exists, the fragment also
 * observes the shared Globals and rebuilds itself when the language changes.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sg.business.communication.webservices.client.WSClient;
import com.sg.business.communication.webservices.client.WSClient.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activityAdapters.MySubscriptionAdapter;

public class MySubscriptionsFragment extends BaseFragment implements
		MegaKheirClientListener, Observer {

	private View objView;
	private Activity objActivity;
	private ExpandableListView lvMySubscriptions;
	private Globals objGlobals;
	private TextView txtLoadResult;
	private ProgressBar mySubscriptionProgressBar;
	private TextView txtLoadStatus;
	private MySubscriptionAdapter objMySubscriptionAdapter;
	/**
	 * Position of the group most recently expanded, or -1 before any group has been expanded; used
	 * to collapse it when another opens.
	 */
	private int lastExpandedPosition = -1;
	/**
	 * ID of the cause whose unsubscribe request is in flight, read by reloadCausesList when the
	 * response arrives; starting a second unsubscribe before the first answers overwrites it.
	 */
	private int causesId;

	/**
	 * Last successful result of getUserSubscriptions. It is an instance field, so it outlives
	 * onDestroyView and is reused when the view is recreated; it stays null until the first
	 * successful fetch.
	 */
	private ArrayList<Cause> causesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		objActivity = getActivity();
		// initializaView assigns objView, so it must run before the return below.
		initializaView(inflater, container);
		return objView;
	}

	private void initializaView(LayoutInflater inflater, ViewGroup container) {

		objView = inflater.inflate(R.layout.my_subscriptions, container,
				false);

		// Paired with deleteObserver in onDestroyView, so the fragment is registered once per
		// created view.
		Globals.sharedGlobals(objActivity).addObserver(this);
		objGlobals = Globals.sharedGlobals(objActivity);
		lvMySubscriptions = (ExpandableListView) objView
				.findViewById(R.id.lvMySubscriptions);
		txtLoadResult = (TextView) objView
				.findViewById(R.id.txtMySubscriptionsLoadResult);
		mySubscriptionProgressBar = (ProgressBar) objView
				.findViewById(R.id.mySubscriptionProgressBar);
		txtLoadStatus = (TextView) objView
				.findViewById(R.id.txtMySubscriptionLoadStatus);
		txtLoadStatus.setText(objActivity.getResources().getString(
				R.string.loading));

		// Fetches when Globals is flagged new or nothing is cached; otherwise binds the cached
		// list. For example, update() clears the flag before detaching and reattaching, so a
		// language change redraws from causesList without a network call.
		if (objGlobals.getIsNew() || causesList == null) {
			MegaKheirClient objMegaKheirClient = new MegaKheirClient(this);

			// The answer arrives in getUserSubscriptions below; the progress bar stays visible
			// until then.
			objMegaKheirClient.getUserSubscriptions(Globals.AndroidId);
		} else {
			bindSubscriptionListView(causesList);
		}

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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops language-change notifications once the view is gone, since update() would
		// otherwise detach and attach a fragment with no view.
		Globals.sharedGlobals(objActivity).deleteObserver(this);
	}

	@Override
	public void reloadFragment() {
	}

	@Override
	public void sendUserFeedback(Result objResult, String message) {
	}

	@Override
	public void addToSubscriptions(Result objResult, String message) {

	}

	@Override
	public void getUserSubscriptions(WSClient.Result objResult,
			ArrayList<Cause> arryCauses) {
		if (objResult.equals(WSClient.Result.OK)) {

			// Cached so later view rebuilds and unsubscribe removals work on this same list.
			causesList = arryCauses;
			bindSubscriptionListView(arryCauses);

		} else if (objResult.equals(WSClient.Result.INTERNET_CONNECTION)) {
			// On a failed load the list is left as it was and only the error text is shown in
			// place of the spinner.
			hideProgressBar();
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.connection_error));

		} else {
			hideProgressBar();
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.serverError));

		}
	}

	/**
	 * The parameter shadows the field. Callers pass either the freshly fetched list or the cached
	 * one after a removal.
	 */
	private void bindSubscriptionListView(ArrayList<Cause> causesList) {
		// hide progress bar
		hideProgressBar();

		// An empty list takes the else branch, which shows the no-results text instead of rows.
		if (causesList.size() > 0) {

			txtLoadResult.setVisibility(View.GONE);

			objMySubscriptionAdapter = new MySubscriptionAdapter(objActivity,
					causesList, this);

			// A rebind after an unsubscribe keeps the header and footer added the first time.
			if (lvMySubscriptions.getHeaderViewsCount() == 0) {
				// Empty header and footer views act as spacers. On older platform versions a
				// ListView accepts header views only before setAdapter, so they are added first.
				lvMySubscriptions.addHeaderView(new View(objActivity), null, true);

				lvMySubscriptions.addFooterView(new View(objActivity), null, true);
			}

			lvMySubscriptions.setAdapter(objMySubscriptionAdapter);
			// Keep only one group expanded at a time
			lvMySubscriptions
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// Example: group 2 is open and the user expands group 5, so group 2 is
							// collapsed and 5 is recorded. Re-expanding the recorded group itself
							// collapses nothing.
							if (lastExpandedPosition != -1
									&& groupPosition != lastExpandedPosition) {
								lvMySubscriptions
										.collapseGroup(lastExpandedPosition);
							}
							lastExpandedPosition = groupPosition;
						}
					});
		} else {
			// An adapter with zero groups clears any rows left from a previous bind, such as after
			// the last subscription is removed.
			lvMySubscriptions.setAdapter(new ExpandableListAdapter() {

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}

				@Override
				public long getGroupId(int groupPosition) {
					return 0;
				}

				@Override
				public int getGroupCount() {
					return 0;
				}

				@Override
				public Object getGroup(int groupPosition) {
					return null;
				}

				@Override
				public View getGroupView(int groupPosition, boolean isExpanded,
						View convertView, ViewGroup parent) {
					return null;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}

				@Override
				public void onGroupExpanded(int groupPosition) {
				}

				@Override
				public void onGroupCollapsed(int groupPosition) {
				}

				@Override
				public long getCombinedGroupId(long groupId) {
					return 0;
				}

				@Override
				public long getCombinedChildId(long groupId, long childId) {
					return 0;
				}

				@Override
				public View getChildView(int groupPosition, int childPosition,
						boolean isLastChild, View convertView, ViewGroup parent) {
					return null;
				}

				@Override
				public long getChildId(int groupPosition, int childPosition) {
					return 0;
				}

				@Override
				public int getChildrenCount(int groupPosition) {
					return 0;
				}

				@Override
				public Object getChild(int groupPosition, int childPosition) {
					return null;
				}

				@Override
				public boolean isChildSelectable(int groupPosition,
						int childPosition) {
					return false;
				}

				@Override
				public boolean hasStableIds() {
					return false;
				}
			});
			txtLoadResult.setVisibility(View.VISIBLE);
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.no_results));
		}
	}

	/**
	 * Hides the spinner and its loading text together; callRemoveSubscriptionApi shows both again.
	 */
	private void hideProgressBar() {
		mySubscriptionProgressBar.setVisibility(View.GONE);
		txtLoadStatus.setVisibility(View.GONE);
	}

	/**
	 * This fragment only starts getUserSubscriptions and removeFromSubscriptions requests, so
	 * these remaining listener callbacks are left empty.
	 */
	@Override
	public void getCauseById(WSClient.Result objResult,
			ArrayList<Cause> arryCauses) {
		
	}

	@Override
	public void addToFavoriteCauses(Result result, String message) {
		
	}

	@Override
	public void getAllCauses(Result result, ArrayList<Cause> causesList) {

	}

	@Override
	public void getCauses(Result objResult, ArrayList<Cause> returnValue) {

	}

	@Override
	public void getRandomCauses(Result result, ArrayList<Cause> causesList) {

	}

	@Override
	public void removeFromSubscriptions(Result result, String message) {
		if (result.equals(WSClient.Result.OK)) {
			// On success the cause is dropped from the local cache and the list is redrawn, rather
			// than fetching subscriptions again.
			reloadCausesList();
			bindSubscriptionListView(causesList);
		} else if (result.equals(WSClient.Result.INTERNET_CONNECTION)) {
			// On failure the list stays unchanged and a short toast reports the error.
			hideProgressBar();
			Toast.makeText(
					objActivity,
					objActivity.getResources().getString(
							R.string.connection_error), Toast.LENGTH_SHORT)
					.show();
		} else {
			hideProgressBar();
			Toast.makeText(
					objActivity,
					objActivity.getResources().getString(
							R.string.serverError), Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void reloadCausesList() {
		// Removing through the iterator avoids ConcurrentModificationException. Every entry with a
		// matching ID is removed, duplicates included.
		for (Iterator<Cause> iter = causesList.iterator(); iter.hasNext();) {
			Cause objCause = iter.next();
			if (objCause.ID == causesId) {

				iter.remove();
			}
		}

	}

	private void callRemoveSubscriptionApi(int CauseID) {
		// Recorded before the request so the callback knows which cause to drop.
		causesId = CauseID;
		MegaKheirClient objMegaKheirClient = new MegaKheirClient(this);
		objMegaKheirClient.removeFromSubscriptions(CauseID, Globals.AndroidId);

		// The spinner is shown again for the duration of the request; every branch of
		// removeFromSubscriptions hides it.
		mySubscriptionProgressBar.setVisibility(View.VISIBLE);
		txtLoadStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for confirmation before unsubscribing; only the positive button sends the request, and
	 * the negative one just lets the dialog close.
	 */
	public void showAlert(final Cause objCause) {
		String alertTitle = getResources().getString(R.string.Unsubscribe);
		String alertMessage = getResources().getString(
				R.string.unsubscribe_alert_body);
		String buttonPositive = getResources().getString(R.string.yes);
		String buttonNegative = getResources().getString(R.string.no);

		AlertDialog.Builder builder = new AlertDialog.Builder(objActivity);
		builder.setTitle(alertTitle);
		builder.setMessage(alertMessage);
		builder.setPositiveButton(buttonPositive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						callRemoveSubscriptionApi(objCause.ID);
					}
				});

		builder.setNegativeButton(buttonNegative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();

	}

	@Override
	public void update(Observable observable, Object data) {

		// Compared by identity against the enum constant; any other notification is ignored.
		if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
			// Clearing the flag makes the recreated view reuse causesList instead of fetching
			// again.
			objGlobals.setIsNew(false);
			FragmentTransaction ft = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			// Detaching and reattaching in one transaction destroys and recreates the view, so
			// onCreateView runs again and reads strings in the new language.
			// commitAllowingStateLoss lets this commit even after the activity's state has been
			// saved.
			ft.detach(this);
			ft.attach(this);
			ft.commitAllowingStateLoss();

		}

	}

	@Override
	public void addToUserFavoriteNGOs(Result result, String message) {
		
	}

	@Override
	public void removeFromFavoriteCauses(Result result, String message) {

	}

	@Override
	public void getUserFavoriteCauses(Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void getAllNews(Result result, ArrayList<News> newsList) {

	}

	@Override
	public void getNews(Result result, ArrayList<News> newsList) {

	}

	@Override
	public void updateSubscriptions(Result result, String message) {

	}

	@Override
	public void setEnabled(boolean enabled) {

	}

	@Override
	public void getUserDonationHistory(Result result,
			ArrayList<DonationHistory> userDonationHistoryList) {

	}

	@Override
	public void getAllAchievements(Result result,
			ArrayList<Achievement> achievementsList) {

	}

	@Override
	public void getAchievements(Result result,
			ArrayList<Achievement> achievementsList) {

	}

	@Override
	public void getUserRecentDonations(Result result,
			ArrayList<Cause> userRecentDonationsList) {

	}

	@Override
	public void removeFromFavoriteNGO(Result result, String message) {

	}

	@Override
	public void getUserDonations(Result result,
			ArrayList<Donation> userDonationsList) {

	}

	@Override
	public void getAllNGOs(Result result, ArrayList<Ngo> ngosList) {

	}

	@Override
	public void getActiveAndInactiveNGOs(Result result, ArrayList<Ngo> ngosList) {

	}

	@Override
	public void getAllNGOsByID(Result result, ArrayList<Ngo> ngosList) {

	}

	@Override
	public void removeFromFavoriteNGOs(Result result, String message) {

	}

	@Override
	public void getNewsAndAchievementCounter(Result result, int newsCount,
			int achievementsCount) {

	}

	@Override
	public void getUserFavoriteNGOs(Result result, ArrayList<Ngo> ngoList) {

	}
}
