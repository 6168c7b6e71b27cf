/*
 * Shows one NGO's causes and acts on the shown one. onCreateView inflates and wires the views only
 * when objNgo is set. It then asks MegaKheirClient for the causes and, unless they were handed in,
 * the user's favorite causes; both answers arrive through the listener callbacks here. The owning
 * OrganizationDetailsFragment must be assigned first, since its progress bar, wait dialog and
 * isEnabeled flag are driven by every request and answer. selectedCause is the shared state:
 * bindCauseActions sets it, and the donate, subscribe, amount and favorite handlers read it when
 * clicked, while causesList caches the fetched causes for a recreated view.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sg.business.communication.webservices.client.WSClient;
import com.sg.business.communication.webservices.client.WSClient.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Constants.DonateProcessTypeEnum;
import org.ralvara.megakheir.business.globals.Constants.SubscriptionTypeEnum;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activityAdapters.CauseAdapter;

/**
 * Causes tab of the organization details. Lists the NGO's causes; the tapped (or preselected)
 * cause is shown below the list with its favorite toggle, a donation amount with a Donate button
 * (SMS through Home) and a weekly/monthly subscription.
 */
public class OrganizationCausesFragment extends BaseFragment implements
		MegaKheirClientListener {

	/**
	 * Stays null, and is what onCreateView returns, while objNgo is unset.
	 */
	private View objView;

	private Activity objActivity;
	private Globals objGlobals;

	private TextView txtLoadResult;
	public ListView lvOrganizationCauses;
	/**
	 * Last successful getCauses result; initializaView reuses it when the view is recreated.
	 */
	private ArrayList<Cause> causesList;

	private CauseAdapter objCauseAdapter;

	private View causeActionsLayout;
	private TextView txtCauseName, txtDonationAmount;
	private ImageView btnFavCause;
	private Button btnDecDonation, btnIncDonation, btnDonate, btnSubscribe;
	private RadioButton btnCauseWeekly;
	/**
	 * The cause a favorite tap acted on, kept for its add or remove callback because selectedCause
	 * may change while the request runs.
	 */
	private Cause objFavCause;

	/**
	 * Must be set before onCreateView, because initializaView calls it without a null check.
	 */
	public OrganizationDetailsFragment objOrganizationDetailsFragment;
	public MyFavCausesFragment objMyFavCausesFragment;

	/**
	 * Its ID picks the causes to fetch; while it is null no view is built.
	 */
	public Ngo objNgo;
	/**
	 * May be set before the view is created to preselect a cause. After binding it is the list's
	 * own Cause object, so amounts stepped in donationValue stay with that cause while causesList
	 * is kept.
	 */
	public Cause selectedCause;
	/**
	 * Null means unknown: the toggle stays hidden and the favorites are fetched.
	 */
	public ArrayList<Cause> favCausesList;

	/**
	 * Set to true on each inflate and on a successful getCauses, and to false on either failure.
	 */
	public Boolean isInternetConnected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		objActivity = getActivity();

		if (objNgo != null) {

			initializaView(inflater, container);
		}

		return objView;
	}

	/**
	 * Runs once per onCreateView. The click handlers are wired before any cause is bound, which
	 * works because they read selectedCause only when clicked.
	 */
	private void initializaView(LayoutInflater inflater, ViewGroup container) {

		objView = inflater.inflate(R.layout.organization_causes, container, false);
		this.isInternetConnected = true;

		objGlobals = Globals.sharedGlobals(objActivity);

		lvOrganizationCauses = (ListView) objView
				.findViewById(R.id.lvOrganizationCauses);
		txtLoadResult = (TextView) objView
				.findViewById(R.id.txtOrganizationCausesLoadResult);
		causeActionsLayout = objView.findViewById(R.id.causeActionsLayout);
		txtCauseName = (TextView) objView.findViewById(R.id.txtCauseName);
		btnFavCause = (ImageView) objView.findViewById(R.id.btnFavCause);
		txtDonationAmount = (TextView) objView.findViewById(R.id.txtDonationAmount);
		btnDecDonation = (Button) objView.findViewById(R.id.btnDecDonation);
		btnIncDonation = (Button) objView.findViewById(R.id.btnIncDonation);
		btnDonate = (Button) objView.findViewById(R.id.btnDonate);
		btnCauseWeekly = (RadioButton) objView.findViewById(R.id.btnCauseWeekly);
		btnSubscribe = (Button) objView.findViewById(R.id.btnSubscribe);
		initializeCauseActions();

		// Hidden again by the getCauses callback, or by the cached branch below.
		objOrganizationDetailsFragment.showProgressBarWithLoadStatus();

		// The favorites are handed in only when the details were opened from My Favorites;
		// otherwise they are fetched so the toggle can show and change them.
		if (favCausesList == null) {
			new MegaKheirClient(this).getUserFavoriteCauses(Globals.AndroidId);
		}

		// Fetches when getIsNew is true or nothing is cached yet; otherwise the cached causes are
		// bound at once.
		if (objGlobals.getIsNew() || causesList == null) {

			new MegaKheirClient(OrganizationCausesFragment.this).getCauses(
					objNgo.ID, Globals.AndroidId);

		} else {

			// No getCauses callback comes on this branch, so the dialog is dismissed here.
			objOrganizationDetailsFragment.hideDialog();
			bindCausesListView(causesList);
		}
	}

	/**
	 * Always refetches the causes, clearing any earlier error text first; favorites are refetched
	 * only while still unknown. The view must already exist, as txtLoadResult is used directly.
	 */
	public void reloadCausesFragment() {

		txtLoadResult.setVisibility(TextView.GONE);
		objOrganizationDetailsFragment.showProgressBarWithLoadStatus();

		if (favCausesList == null) {
			new MegaKheirClient(this).getUserFavoriteCauses(Globals.AndroidId);
		}
		new MegaKheirClient(OrganizationCausesFragment.this).getCauses(objNgo.ID,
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
	 * The details screen keeps its wait dialog and a locked tab strip until this first result
	 * arrives, so hideDialog is called on every outcome.
	 */
	@Override
	public void getCauses(final WSClient.Result result,
			final ArrayList<Cause> listOfCauses) {

		objOrganizationDetailsFragment.hideDialog();

		// On success the list is cached and bound, and bindCausesListView hides the progress bar.
		// Both failure branches hide it themselves and show a message instead of the list.
		if (result.equals(Result.OK)) {
			this.isInternetConnected = true;
			causesList = listOfCauses;
			bindCausesListView(listOfCauses);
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
	 * Binds the causes and shows selectedCause (matched by ID) below the list, or the first cause
	 * when it is not in the list. A tap on a row shows that cause instead.
	 */
	private void bindCausesListView(final ArrayList<Cause> listOfCauses) {

		objOrganizationDetailsFragment.hideProgressBar();

		if (listOfCauses.size() > 0) {

			txtLoadResult.setVisibility(TextView.GONE);

			objCauseAdapter = new CauseAdapter(objActivity, listOfCauses);
			lvOrganizationCauses.setAdapter(objCauseAdapter);

			// Defaults to the first row, and the loop keeps the last ID match. With IDs 4, 7 and 9
			// and a selectedCause ID of 7 the position is 1; with ID 12, or no selectedCause, it
			// is 0.
			int position = 0;
			for (int i = 0; i < listOfCauses.size(); i++) {
				if (selectedCause != null && listOfCauses.get(i).ID == selectedCause.ID) {
					position = i;
				}
			}
			lvOrganizationCauses.setSelection(position);
			// Binding replaces selectedCause with this list item.
			bindCauseActions(listOfCauses.get(position));

			lvOrganizationCauses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row taps are ignored while the details fragment's own isEnabeled flag is
					// off.
					if (objOrganizationDetailsFragment.isEnabeled) {
						bindCauseActions(listOfCauses.get(position));
					}
				}
			});

		} else {
			// An empty list shows no_results and leaves the cause panel untouched.
			txtLoadResult.setText(objActivity.getResources().getString(
					R.string.no_results));
			txtLoadResult.setVisibility(TextView.VISIBLE);
		}
	}

	/**
	 * Shows the given cause under the list. The amount is kept in the cause's donationValue,
	 * starting at its minimum; a fixed amount cannot be changed, and a one shot cause has no
	 * subscription.
	 */
	private void bindCauseActions(Cause objCause) {

		selectedCause = objCause;
		causeActionsLayout.setVisibility(View.VISIBLE);
		// Any language other than "ar" shows the English name.
		txtCauseName.setText(objGlobals.getLanguage().equals("ar") ? objCause.Name_AR
				: objCause.Name_EN);

		// A value below the minimum, such as the 0 of an untouched cause, is raised to it:
		// MinAmount "5.00" gives 5. A fixed amount is reset to the minimum every time the cause is
		// shown.
		if (objCause.donationValue < getMinAmount(objCause) || objCause.isFixedAmount) {
			objCause.donationValue = getMinAmount(objCause);
		}
		txtDonationAmount.setText(Integer.toString(objCause.donationValue));
		// With both steppers disabled, changeDonationAmount cannot move a fixed amount.
		btnDecDonation.setEnabled(!objCause.isFixedAmount);
		btnIncDonation.setEnabled(!objCause.isFixedAmount);

		// A one shot cause hides both the weekly/monthly choice and the Subscribe button.
		int subscriptionVisibility = objCause.OneShot ? View.GONE : View.VISIBLE;
		objView.findViewById(R.id.rgCauseSubscription).setVisibility(subscriptionVisibility);
		btnSubscribe.setVisibility(subscriptionVisibility);

		// Refreshes the toggle for the newly shown cause.
		bindFavoriteButton();
	}

	private void initializeCauseActions() {

		btnDecDonation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeDonationAmount(-Globals.INCREAMENT_AMOUNT);
			}
		});
		btnIncDonation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeDonationAmount(Globals.INCREAMENT_AMOUNT);
			}
		});

		// The queued messages are sent one by one through the SMS composer, to the short code of
		// Home.Cause.
		btnDonate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cast needs the hosting activity to be Home; any other host throws
				// ClassCastException.
				Home objHome = (Home) objActivity;
				// Home.Cause is assigned before donate, since the short code is taken from it.
				objHome.Cause = selectedCause;
				objHome.donate(selectedCause, selectedCause.donationValue,
						DonateProcessTypeEnum.Donation);
				objHome.donateSImple();
			}
		});

		btnSubscribe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Monthly unless the weekly button is checked, which includes the case where
				// neither button is checked.
				SubscriptionTypeEnum type = btnCauseWeekly.isChecked() ? SubscriptionTypeEnum.Weekly
						: SubscriptionTypeEnum.Monthly;
				// Locale.ENGLISH keeps the date in Western digits even when the app's language is
				// Arabic.
				String startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
						.format(new Date());
				// The enum's text must parse as an integer, or parseInt throws; the amount is sent
				// as text.
				new MegaKheirClient(OrganizationCausesFragment.this).addToSubscriptions(
						selectedCause.ID, Globals.AndroidId,
						Integer.parseInt(type.toString()),
						Integer.toString(selectedCause.donationValue), startDate);
				// Hidden again by the addToSubscriptions callback.
				objOrganizationDetailsFragment.showProgressBar();
			}
		});

		// Mirrors the NGO favorite button of OrganizationDetailsFragment: unclickable until the
		// add or remove callback reports back.
		btnFavCause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Blocks a second request; the add and remove callbacks both make it clickable
				// again.
				btnFavCause.setClickable(false);
				objFavCause = selectedCause;
				// bindFavoriteButton shows the toggle only once favCausesList is set, which
				// isFavorite relies on.
				if (isFavorite(objFavCause)) {
					new MegaKheirClient(OrganizationCausesFragment.this)
							.removeFromFavoriteCauses(objFavCause.ID, Globals.AndroidId);
				} else {
					new MegaKheirClient(OrganizationCausesFragment.this)
							.addToFavoriteCauses(objFavCause.ID, Globals.AndroidId);
				}
				objOrganizationDetailsFragment.showProgressBar();
			}
		});
	}

	/**
	 * Steps the amount by Globals.INCREAMENT_AMOUNT, kept between the cause's minimum and maximum.
	 */
	private void changeDonationAmount(int step) {

		// Out of range steps are dropped, not clamped. With a step of 5, a minimum of 5 and a
		// maximum of 50, an amount of 10 becomes 5, then stays 5, because 0 is below the minimum.
		int amount = selectedCause.donationValue + step;
		if (amount >= getMinAmount(selectedCause) && amount <= getMaxAmount(selectedCause)) {
			selectedCause.donationValue = amount;
			txtDonationAmount.setText(Integer.toString(amount));
		}
	}

	/**
	 * MinAmount and MaxAmount come as text such as "5" or "5.00"; without them the Globals
	 * limits apply.
	 */
	private int getMinAmount(Cause objCause) {
		// The cast truncates, so "7.99" gives 7; text that is not a number makes parseDouble
		// throw.
		return objCause.MinAmount == null ? Globals.MINIMUM_DONATION
				: (int) Double.parseDouble(objCause.MinAmount);
	}

	private int getMaxAmount(Cause objCause) {
		return objCause.MaxAmount == null ? Globals.MAXIMUM_DONATION
				: (int) Double.parseDouble(objCause.MaxAmount);
	}

	/**
	 * The toggle stays hidden until the favorite causes are known.
	 */
	private void bindFavoriteButton() {

		// Never hides the toggle once it has been shown.
		if (favCausesList != null && selectedCause != null) {
			btnFavCause.setBackgroundResource(isFavorite(selectedCause) ? R.drawable.favorite
					: R.drawable.not_favorite);
			btnFavCause.setVisibility(View.VISIBLE);
		}
	}

	private boolean isFavorite(Cause objCause) {
		// Linear match by ID; favCausesList must be non-null.
		for (Cause item : favCausesList) {
			if (item.ID == objCause.ID) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void getUserFavoriteCauses(Result result, ArrayList<Cause> listOfUserFavoriteCauses) {

		// On failure favCausesList stays null and the toggle stays hidden.
		if (result.equals(Result.OK)) {
			favCausesList = listOfUserFavoriteCauses;
			bindFavoriteButton();
		}
	}

	/**
	 * On OK the local list is updated and the My Favorites list, when it opened these details,
	 * is rebound from that same list.
	 */
	@Override
	public void addToFavoriteCauses(Result result, String errorMsg) {

		if (result.equals(Result.OK)) {
			favCausesList.add(objFavCause);
			if (objMyFavCausesFragment != null) {
				objMyFavCausesFragment.bindCausesListView(favCausesList);
			}
			bindFavoriteButton();
		} else {
			showErrorToast(result);
		}
		// Made clickable again on every outcome.
		btnFavCause.setClickable(true);
		objOrganizationDetailsFragment.hideProgressBar();
	}

	@Override
	public void removeFromFavoriteCauses(Result result, String errorMsg) {

		if (result.equals(Result.OK)) {
			// Removes through the iterator so the list can change during the walk. Every entry
			// with this ID is removed, duplicates included.
			Iterator<Cause> it = favCausesList.iterator();
			while (it.hasNext()) {
				if (it.next().ID == objFavCause.ID) {
					it.remove();
				}
			}
			if (objMyFavCausesFragment != null) {
				objMyFavCausesFragment.bindCausesListView(favCausesList);
			}
			bindFavoriteButton();
		} else {
			showErrorToast(result);
		}
		btnFavCause.setClickable(true);
		objOrganizationDetailsFragment.hideProgressBar();
	}

	@Override
	public void addToSubscriptions(Result result, String errorMsg) {

		if (result.equals(Result.OK)) {
			Toast.makeText(objActivity, objActivity.getResources().getString(R.string.cause_subscribed), Toast.LENGTH_SHORT).show();
		} else {
			showErrorToast(result);
		}
		// Hidden on both outcomes, pairing with showProgressBar in the Subscribe handler.
		objOrganizationDetailsFragment.hideProgressBar();
	}

	private void showErrorToast(Result result) {

		// Any failure other than INTERNET_CONNECTION shows the server error.
		if (result.equals(Result.INTERNET_CONNECTION)) {
			Toast.makeText(objActivity, objActivity.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(objActivity, objActivity.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		// Sets this fragment's own flag, whereas row taps check the details fragment's flag.
		isEnabeled = enable;
		lvOrganizationCauses.setEnabled(enable);
	}

	/**
	 * The listener callbacks from here on stay empty because this fragment issues only getCauses,
	 * getUserFavoriteCauses, addToFavoriteCauses, removeFromFavoriteCauses and addToSubscriptions.
	 */
	@Override
	public void sendUserFeedback(Result result, String errorMsg) {

	}

	@Override
	public void getNews(Result result, ArrayList<News> listOfNews) {

	}

	@Override
	public void getAllNews(Result result, ArrayList<News> listOfNews) {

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

	@Override
	public void reloadFragment() {

	}
}
