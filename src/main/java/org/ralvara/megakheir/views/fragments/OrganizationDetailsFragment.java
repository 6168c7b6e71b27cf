/*
 * Shows one organization's details: its name, logo, share and favorite buttons, and four tabs that
 * each host a child fragment for causes, info, news and achievements. onCreateView inflates the
 * layout, then binds the Ngo it was handed, binds a cached list entry, or asks MegaKheirClient for
 * the record; the client answers through listener callbacks such as getAllNGOsByID and
 * getUserFavoriteNGOs. Binding builds the tab host, whose tab order follows the app language. Each
 * child fragment is created the first time its tab is shown and reloaded on later visits if it
 * last reported no connection. Favorite toggling keeps favNgosList in step with the server results
 * and pushes the list to a favorites fragment when one is set.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import org.ralvara.megakheir.utils.TabFactory;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;
import org.ralvara.megakheir.views.controls.ViewDialog;

/**
 * Acts as its own web-service listener, as the observer for app-wide triggers, and as the tab
 * change listener for its tab host.
 */
public class OrganizationDetailsFragment extends BaseFragment
		implements MegaKheirClientListener, Observer, TabHost.OnTabChangeListener {

	private View objView;
	private Activity objActivity;
	/**
	 * Read when the view is built, so the caller must assign it before onCreateView runs; if it is
	 * null at that point, the fragment sends the user to Main instead of showing details.
	 */
	public Ngo objNgo;
	/**
	 * Passed on to the causes fragment only when non-null, along with favCausesList and
	 * objMyFavCausesFragment, and only when that child is first created.
	 */
	public Cause selectedCause;
	public int ngoId;
	private ImageView imgOrganizationDetailsLogo;
	private TextView txtOrganizationDetailsName;
	private TabHost objTabHost;
	/**
	 * The four tab titles also serve as the tab ids, so onTabChanged picks the content by
	 * comparing the id against these strings.
	 */
	private String causeTabTitle;
	private String infoTabTitle;
	private String newsTabTitle;
	private String achievementTabTitle;
	private MegaKheirClient objMegaKhierClient;
	/**
	 * The user's favorite organizations as last loaded from the server, edited in place by the add
	 * and remove callbacks; the same list object is handed to objMyFavOraganizationsFragment.
	 */
	private ArrayList<Ngo> favNgosList;
	/**
	 * Holds the result of getAllNGOsByID, and a rebuild reuses it instead of fetching again when
	 * Globals says the data is not new.
	 */
	private ArrayList<Ngo> ngosList;
	private Globals objGlobals;
	private ImageView btnFav;
	private ImageView btnShare;
	private OrganizationCausesFragment objOrganizationCausesFragment;
	private OrganizationInfoFragment objOrganizationInfoFragment;
	private OrganizationNewsFragment objOrganizationNewsFragment;
	private OrganizationAchievementsFragment objOrganizationAchievementsFragment;
	public MyFavOraganizationsFragment objMyFavOraganizationsFragment;
	public MyFavCausesFragment objMyFavCausesFragment;
	public ArrayList<Cause> favCausesList;
	private ViewDialog objViewDialog;
	private LinearLayout detailsLinearLayout;
	private ProgressBar organizationDetailsProgressBar;
	private TextView txtLoadStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		objActivity = this.getActivity();
		initializaOrganizationDetailsView(inflater, container);
		return objView;
	}

	/**
	 * Re-enables the parent view and closes any open wait dialog. Nulling the dialog makes a later
	 * showDialog call do nothing.
	 */
	@Override
	public void onDestroyView() {
		if (this != null && parent != null) {
			parent.setEnabled(true);
		}
		if (objViewDialog != null) {
			objViewDialog.hideDialog();
		}
		objViewDialog = null;
		super.onDestroyView();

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
		// The header title and icon are replaced only when Globals allows header editing, and
		// objActivity must be a Home for the cast to hold.
		if (objGlobals.getIsEditableHeader().equals(Globals.ALLOW)) {
			title = getResources().getString(R.string.charites);
			icon = getResources()
					.getDrawable(R.drawable.charites_blue);
			((Home) objActivity).updateHeader(title, icon);
		}
	}

	/**
	 * The tab order depends on the language. Under "en" the order is causes, info, news,
	 * achievements and tab 0 is selected. Under any other language the order is reversed and tab 3
	 * is selected. In both cases the causes tab starts out selected.
	 */
	private void initializeTabHost() {
		objTabHost = (TabHost) objView.findViewById(android.R.id.tabhost);
		objTabHost.setup();

		causeTabTitle = objActivity.getResources().getString(
				R.string.causes_tab);
		infoTabTitle = objActivity.getResources().getString(R.string.info);
		newsTabTitle = objActivity.getResources().getString(R.string.news);
		achievementTabTitle = objActivity.getResources().getString(
				R.string.achievements);

		if (objGlobals.getLanguage().equals("en")) {
			addCausesTab();
			addInfoTab();
			addNewsTab();
			addAchievementTab();
			objTabHost.setCurrentTab(0);
		} else {
			addAchievementTab();
			addNewsTab();
			addInfoTab();
			addCausesTab();
			objTabHost.setCurrentTab(3);
		}

		// Tabs cannot be switched while the wait dialog is up; hideDialog enables the widget
		// again.
		objTabHost.getTabWidget().setEnabled(false);
		// The causes container is raised because the causes tab is the one selected at start,
		// whichever order was used.
		objView.findViewById(R.id.organizationCausesLayout).bringToFront();
		objTabHost.setOnTabChangedListener(this);
		for (int i = 0; i < objTabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) objTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title); // for Tab Title
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setSingleLine();
			// The tab text size comes from a string resource, so that string must parse as an
			// integer or parseInt throws.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer
					.parseInt(getResources().getString(R.string.tab_size_small)));
		}
		setTabColor(objTabHost);
	}

	/**
	 * Closes the wait dialog and unlocks the tab widget that initializeTabHost disabled.
	 */
	public void hideDialog() {
		objViewDialog.hideDialog();
		objTabHost.getTabWidget().setEnabled(true);
	}

	public void showDialog(String message) {
		if (objViewDialog != null) {
			objViewDialog.showDialog(objActivity, message);
		}
	}

	private void addAchievementTab() {
		TabHost.TabSpec spec = objTabHost.newTabSpec(achievementTabTitle)
				.setIndicator(achievementTabTitle);
		// Each tab gets a TabFactory as its content. The visible content is the matching child
		// fragment container, which onTabChanged shows and raises.
		spec.setContent(new TabFactory(objActivity));
		objTabHost.addTab(spec);
	}

	private void addNewsTab() {
		TabHost.TabSpec spec = objTabHost.newTabSpec(newsTabTitle).setIndicator(
				newsTabTitle);
		spec.setContent(new TabFactory(objActivity));

		objTabHost.addTab(spec);

	}

	private void addInfoTab() {
		TabHost.TabSpec spec = objTabHost.newTabSpec(infoTabTitle)
				.setIndicator(infoTabTitle);
		spec.setContent(new TabFactory(objActivity));

		objTabHost.addTab(spec);

	}

	private void addCausesTab() {
		TabHost.TabSpec spec = objTabHost.newTabSpec(causeTabTitle)
				.setIndicator(causeTabTitle);
		spec.setContent(new TabFactory(objActivity));

		objTabHost.addTab(spec);
		// The causes fragment is attached as soon as its tab exists, so it loads even before the
		// user selects that tab.
		addCausesFragment();
	}

	/**
	 * For the chosen tab, ensures its child fragment exists (or reloads it), makes its container
	 * visible and on top, and hides the other three. A tab id that matches none of the causes,
	 * info or news titles falls through to the achievements branch.
	 */
	public void onTabChanged(String tabId) {
		setTabColor(objTabHost);
		if (tabId.equals(causeTabTitle)) {
			addCausesFragment();
			objView.findViewById(R.id.organizationCausesLayout).setVisibility(
					View.VISIBLE);
			objView.findViewById(R.id.organizationCausesLayout).bringToFront();
			objView.findViewById(R.id.organizationInfoLayout).setVisibility(
					View.INVISIBLE);
			objView.findViewById(R.id.organizationNewsLayout).setVisibility(
					View.INVISIBLE);
			objView.findViewById(R.id.organizationAchievementsLayout)
					.setVisibility(View.INVISIBLE);
		} else {
			if (tabId.equals(infoTabTitle)) {
				addOrganizationInfoFragment();
				objView.findViewById(R.id.organizationInfoLayout).setVisibility(
						View.VISIBLE);
				objView.findViewById(R.id.organizationInfoLayout).bringToFront();
				objView.findViewById(R.id.organizationCausesLayout)
						.setVisibility(View.INVISIBLE);
				objView.findViewById(R.id.organizationNewsLayout).setVisibility(
						View.INVISIBLE);
				objView.findViewById(R.id.organizationAchievementsLayout)
						.setVisibility(View.INVISIBLE);
			} else if (tabId.equals(newsTabTitle)) {
				addOrganizationNewsFragment();
				objView.findViewById(R.id.organizationNewsLayout).setVisibility(
						View.VISIBLE);
				objView.findViewById(R.id.organizationNewsLayout).bringToFront();
				objView.findViewById(R.id.organizationInfoLayout).setVisibility(
						View.INVISIBLE);
				objView.findViewById(R.id.organizationCausesLayout)
						.setVisibility(View.INVISIBLE);
				objView.findViewById(R.id.organizationAchievementsLayout)
						.setVisibility(View.INVISIBLE);
			} else {
				addOrganizationAchievementFragment();
				objView.findViewById(R.id.organizationAchievementsLayout)
						.setVisibility(View.VISIBLE);
				objView.findViewById(R.id.organizationAchievementsLayout)
						.bringToFront();
				objView.findViewById(R.id.organizationInfoLayout).setVisibility(
						View.INVISIBLE);
				objView.findViewById(R.id.organizationCausesLayout)
						.setVisibility(View.INVISIBLE);
				objView.findViewById(R.id.organizationNewsLayout).setVisibility(
						View.INVISIBLE);
			}
		}
	}

	/**
	 * Paints every tab title black and then the current tab blue. For example, under a non-English
	 * language at start, tab 3 (causes) is the blue one.
	 */
	public void setTabColor(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title); // for Tab Title
			tv.setTextColor(getResources().getColor(R.color.black));
		}
		TextView tv = (TextView) tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.findViewById(android.R.id.title); // for Tab Title
		tv.setTextColor(getResources().getColor(R.color.blue_light));
	}

	/**
	 * On the first call this creates the causes fragment, copies the shared state into it and adds
	 * it to its container. On later calls it reloads the existing fragment only when it last
	 * recorded isInternetConnected as false. A null flag means the connection state is not known
	 * yet, so no reload happens.
	 */
	public void addCausesFragment() {
		if (objOrganizationCausesFragment == null) {
			FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			objOrganizationCausesFragment = (OrganizationCausesFragment) OrganizationCausesFragment.instantiate(
							objActivity,
									OrganizationCausesFragment.class.getName(),
									null);
			// These fields are copied only at creation time, so later changes to this fragment's
			// objNgo or favorites list do not reach an existing child unless they share the same
			// object.
			objOrganizationCausesFragment.objNgo = objNgo;
			objOrganizationCausesFragment.favCausesList = favCausesList;
			objOrganizationCausesFragment.objOrganizationDetailsFragment = this;
			if (selectedCause != null) {
				objOrganizationCausesFragment.selectedCause = selectedCause;
			}
			if (objMyFavCausesFragment != null) {
				objOrganizationCausesFragment.objMyFavCausesFragment = objMyFavCausesFragment;
			}
			objFragmentTransaction.add(R.id.organizationCausesLayout,
					objOrganizationCausesFragment, null);
			objFragmentTransaction.commitAllowingStateLoss();
		} else {
			if (objOrganizationCausesFragment.isInternetConnected != null) {
				if (objOrganizationCausesFragment.isInternetConnected == false) {
					objOrganizationCausesFragment
							.reloadCausesFragment();
				}
			}
		}

	}

	/**
	 * Unlike the other tab fragments, the info fragment has no reload branch. Once created it is
	 * kept as is, and it is committed with commit rather than commitAllowingStateLoss.
	 */
	private void addOrganizationInfoFragment() {
		if (objOrganizationInfoFragment == null) {
			FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			objOrganizationInfoFragment = (OrganizationInfoFragment) OrganizationInfoFragment.instantiate(
							objActivity,
									OrganizationInfoFragment.class.getName(),
									null);
			objOrganizationInfoFragment.objNgo = objNgo;
			objFragmentTransaction.add(R.id.organizationInfoLayout,
					objOrganizationInfoFragment, null);
			objFragmentTransaction.commit();
		}

	}

	/**
	 * Follows the same create-or-reload pattern as addCausesFragment, using the news fragment's
	 * isInternetConnected flag and reloadNewsFragment.
	 */
	private void addOrganizationNewsFragment() {
		if (objOrganizationNewsFragment == null) {
			FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			objOrganizationNewsFragment = (OrganizationNewsFragment) OrganizationNewsFragment.instantiate(
							objActivity,
									OrganizationNewsFragment.class.getName(),
									null);
			objOrganizationNewsFragment.objNgo = objNgo;
			objOrganizationNewsFragment.objOrganizationDetailsFragment = this;
			objFragmentTransaction.add(R.id.organizationNewsLayout,
					objOrganizationNewsFragment, null);
			objFragmentTransaction.commitAllowingStateLoss();
		} else {
			if (objOrganizationNewsFragment.isInternetConnected != null) {
				if (objOrganizationNewsFragment.isInternetConnected == false) {
					objOrganizationNewsFragment
							.reloadNewsFragment();
				}
			}
		}

	}

	/**
	 * Follows the same create-or-reload pattern for achievements, and passes this fragment in so
	 * the child can refer back to it.
	 */
	private void addOrganizationAchievementFragment() {
		if (objOrganizationAchievementsFragment == null) {
			FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			objOrganizationAchievementsFragment = (OrganizationAchievementsFragment) OrganizationAchievementsFragment.instantiate(
							objActivity,
									OrganizationAchievementsFragment.class
											.getName(), null);
			objOrganizationAchievementsFragment.objNgo = objNgo;
			objOrganizationAchievementsFragment.objOrganizationDetailsFragment = this;
			objFragmentTransaction.add(R.id.organizationAchievementsLayout,
					objOrganizationAchievementsFragment, null);
			objFragmentTransaction.commitAllowingStateLoss();
		} else {
			if (objOrganizationAchievementsFragment.isInternetConnected != null) {
				if (objOrganizationAchievementsFragment.isInternetConnected == false) {
					objOrganizationAchievementsFragment
							.reloadAchievementFragment();
				}
			}
		}

	}

	/**
	 * Inflates the layout, finds the views, shows the wait dialog and the "loading" status, and
	 * then starts the data path that matches the state of objNgo.
	 */
	private void initializaOrganizationDetailsView(LayoutInflater inflater,
			ViewGroup container) {
		objView = inflater.inflate(R.layout.organization_details, container,
				false);
		objGlobals = Globals.sharedGlobals(objActivity);
		objViewDialog = new ViewDialog();
		// The dialog is shown before any data arrives; it is closed by the failure callback, by
		// hideDialog, or when the view is destroyed.
		showDialog(objActivity.getResources().getString(R.string.please_wait));
		detailsLinearLayout = (LinearLayout) objView
				.findViewById(R.id.detailsLinearLayout);
		imgOrganizationDetailsLogo = (ImageView) objView
				.findViewById(R.id.imgOrganizationDetailsLogo);
		txtOrganizationDetailsName = (TextView) objView
				.findViewById(R.id.txtOrganizationDetailsName);
		btnFav = (ImageView) objView.findViewById(R.id.btnFavOrganization);
		btnShare = (ImageView) objView.findViewById(R.id.btnShareOrganization);
		organizationDetailsProgressBar = (ProgressBar) objView
				.findViewById(R.id.organizationDetailsProgressBar);
		txtLoadStatus = (TextView) objView
				.findViewById(R.id.txtOrganizationDetailsLoadStatus);
		txtLoadStatus.setText(objActivity.getResources().getString(
				R.string.loading));
		// If objNgo already carries a Logo, it is treated as complete and bound at once. Otherwise
		// a cached ngosList is used when Globals reports the data is not new. In the remaining
		// cases the full record is fetched by ID.
		if (objNgo != null) {
			if (objNgo.Logo != null) {
				bindOraganizationDetailsView(objNgo);
			} else {
				if (objGlobals.getIsNew() == false && ngosList != null) {
					bindOraganizationDetailsView(ngosList.get(0));
				} else {
					objMegaKhierClient = new MegaKheirClient(this);
					objMegaKhierClient.getAllNGOsByID(objNgo.ID,
							Globals.AndroidId);
				}
			}
			// The favorites request is always made once an Ngo is known, so the favorite button's
			// state comes from the server and not from any cached value.
			objMegaKhierClient = new MegaKheirClient(this);
			objMegaKhierClient.getUserFavoriteNGOs(Globals.AndroidId);

			((Home) objActivity).activeBackIcon();
		} else {
			if (objViewDialog != null) {
				objViewDialog.hideDialog();
			}
			// With no organization to show, Main is started in a fresh task, and the clear-task
			// flag removes the activities already on the stack.
			Intent intent = new Intent(objActivity, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}

	}

	/**
	 * A result of OK is taken to carry at least one Ngo, and only the first entry is shown. An
	 * empty list would throw at get(0). A failure closes the wait dialog and tells why.
	 */
	public void getAllNGOsByID(Result result, ArrayList<Ngo> ngos) {
		if (result.equals(Result.OK)) {
			ngosList = ngos;
			bindOraganizationDetailsView(ngosList.get(0));
		} else {
			if (objViewDialog != null) {
				objViewDialog.hideDialog();
			}
			hideProgressBar();
			Toast.makeText(objActivity, objActivity.getResources().getString(result.equals(Result.INTERNET_CONNECTION) ? R.string.connection_error : R.string.serverError), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sets objNgo to the bound record, so a fetched record replaces the partial one the caller
	 * supplied. It shows the details layout and builds the tabs only for a non-null Ngo.
	 */
	private void bindOraganizationDetailsView(Ngo ngo) {
		detailsLinearLayout.setVisibility(View.VISIBLE);
		hideProgressBar();
		if (ngo != null) {
			String name = "";
			objNgo = ngo;
			// The Arabic name is used only for "ar" and the English name for everything else. A
			// language other than "en" or "ar" therefore gets the English name with the reversed
			// tab order.
			if (objGlobals.getLanguage().equals("ar")) {

				name = objNgo.Name_AR;

			} else {
				name = objNgo.Name_EN;
			}
			txtOrganizationDetailsName.setText(name);

			// The shared loader is initialised with a default configuration before each display,
			// and the logo is loaded from the URL in objNgo.Logo.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(objActivity));
			imageLoader.displayImage(objNgo.Logo, imgOrganizationDetailsLogo);

			initializeTabHost();
			// Share sends a fixed plain-text message through the system chooser; it does not
			// depend on the organization shown.
			btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = "https://play.google.com/store/apps/details?id=org.ralvara.megakheir";
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent,
							"Choose an action"));
				}
			});
		}

	}

	/**
	 * Of the three progress helpers, this one shows the spinner with its status text,
	 * showProgressBar shows only the spinner, and hideProgressBar hides both.
	 */
	public void showProgressBarWithLoadStatus() {
		organizationDetailsProgressBar.setVisibility(View.VISIBLE);
		txtLoadStatus.setVisibility(View.VISIBLE);
	}

	public void showProgressBar() {
		organizationDetailsProgressBar.setVisibility(View.VISIBLE);
		txtLoadStatus.setVisibility(View.GONE);
	}

	public void hideProgressBar() {
		organizationDetailsProgressBar.setVisibility(View.GONE);
		txtLoadStatus.setVisibility(View.GONE);
	}

	/**
	 * Only an OK result stores the list, sets the favorite icon and wires the button; on a failure
	 * nothing here changes the button. The click handler checks favNgosList at the moment of the
	 * click, not the list that was passed in here.
	 */
	public void getUserFavoriteNGOs(Result result, ArrayList<Ngo> list) {
		if (result.equals(Result.OK)) {
			favNgosList = list;
			if (isFavorites(list)) {
				btnFav.setBackgroundResource(R.drawable.favorite);
			} else {
				btnFav.setBackgroundResource(R.drawable.not_favorite);
			}
			btnFav.setVisibility(View.VISIBLE);
			btnFav.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The button is made unclickable until the add or remove callback reports
					// back, which makes it clickable again whatever the result.
					btnFav.setClickable(false);
					if (isFavorites(favNgosList)) {
						objMegaKhierClient = new MegaKheirClient(OrganizationDetailsFragment.this);
						objMegaKhierClient.removeFromFavoriteNGO(
								objNgo.ID, Globals.AndroidId);
					} else {
						objMegaKhierClient = new MegaKheirClient(OrganizationDetailsFragment.this);
						objMegaKhierClient.addToUserFavoriteNGOs(objNgo.ID,
								Globals.AndroidId);
					}
					showProgressBar();
				}
			});
		}

	}

	/**
	 * Scans the whole list and returns true if any entry's ID matches objNgo's, so duplicate
	 * entries still give a single true.
	 */
	private Boolean isFavorites(ArrayList<Ngo> favoritList) {
		Boolean isfav = false;
		for (Ngo item : favoritList) {
			if (item.ID == objNgo.ID) {
				isfav = true;
			}
		}
		return isfav;
	}

	/**
	 * These listener callbacks have no work to do in this fragment.
	 */
	public void addToFavoriteCauses(Result result, String response) {
	}

	public void removeFromFavoriteCauses(Result result, String response) {
	}

	public void removeFromFavoriteNGOs(Result result, String response) {
	}

	/**
	 * On OK, every entry with this organization's ID is removed from favNgosList, the favorites
	 * list fragment is rebound if one is set, and the icon is switched to not-favorite. Either way
	 * the button becomes clickable again and the spinner started by the click is hidden.
	 */
	public void removeFromFavoriteNGO(Result result, String response) {

		if (result.equals(Result.OK)) {
			removeFromFavNgoList();
			if (objMyFavOraganizationsFragment != null) {
				objMyFavOraganizationsFragment.bindOrganizationListView(favNgosList);
			}
			btnFav.setBackgroundResource(R.drawable.not_favorite);
			btnFav.setClickable(true);
		} else {
			// A connection failure gets the connection message; any other non-OK result gets the
			// server error message.
			if (result.equals(Result.INTERNET_CONNECTION)) {
				Toast.makeText(objActivity, objActivity.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(objActivity, objActivity.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
			}	
			btnFav.setClickable(true);
		}
		hideProgressBar();
	}

	/**
	 * The iterator's remove is used so entries can be dropped during the walk; all matches are
	 * removed, not just the first.
	 */
	private void removeFromFavNgoList() {
		Iterator<Ngo> it = favNgosList.iterator();
		while (it.hasNext()) {
			Ngo item = it.next();
			if (item.ID == objNgo.ID) {
				it.remove();
			}
		}
	}

	public void removeFromSubscriptions(Result result, String response) {
	}

	/**
	 * On OK, this organization is appended to the shared favorites list, so the list fragment
	 * rebound just after sees the addition. No duplicate check is made here, because the click
	 * handler only adds when isFavorites was false. Failure handling mirrors
	 * removeFromFavoriteNGO.
	 */
	public void addToUserFavoriteNGOs(Result result, String response) {
		if (result.equals(Result.OK)) {
			favNgosList.add(objNgo);
			if (objMyFavOraganizationsFragment != null) {
				objMyFavOraganizationsFragment.bindOrganizationListView(favNgosList);
			}
			btnFav.setBackgroundResource(R.drawable.favorite);
			btnFav.setClickable(true);
		} else {
			if (result.equals(Result.INTERNET_CONNECTION)) {
				Toast.makeText(objActivity, objActivity.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(objActivity, objActivity.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
			}
			btnFav.setClickable(true);
		}
		hideProgressBar();
	}

	public void addToSubscriptions(Result result, String response) {
	}

	public void getAllAchievements(Result result,
			ArrayList<Achievement> achievements) {
	}

	/**
	 * On a language change, detaching and re-attaching the fragment rebuilds its view with the new
	 * strings. Setting isNew to false first lets the rebuild use the cached ngosList instead of
	 * fetching again. The tabs' fragments keep their views in the old containers, so they are
	 * removed and the rebuilt tabs add them again.
	 */
	public void update(Observable observable, Object data) {
		// The data is compared by identity with the enum constant, which is enough because enum
		// values are single instances. Any other trigger is ignored.
		if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
			objGlobals.setIsNew(false);
			FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			for (BaseFragment objTabFragment : new BaseFragment[] { objOrganizationCausesFragment, objOrganizationInfoFragment,
					objOrganizationNewsFragment, objOrganizationAchievementsFragment }) {
				if (objTabFragment != null) {
					objFragmentTransaction.remove(objTabFragment);
				}
			}
			objOrganizationCausesFragment = null;
			objOrganizationInfoFragment = null;
			objOrganizationNewsFragment = null;
			objOrganizationAchievementsFragment = null;
			objFragmentTransaction.detach(this);
			objFragmentTransaction.attach(this);
			objFragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * The callbacks below are part of the listener contract but are not used by this screen, so
	 * they are left empty.
	 */
	public void getAllCauses(Result result, ArrayList<Cause> causes) {

	}

	public void getUserRecentDonations(Result result, ArrayList<Cause> causes) {

	}

	public void getRandomCauses(Result result, ArrayList<Cause> causes) {

	}

	public void getCauseById(Result result, ArrayList<Cause> causes) {

	}

	public void getCauses(Result result, ArrayList<Cause> causes) {

	}

	public void getActiveAndInactiveNGOs(Result result, ArrayList<Ngo> ngos) {

	}

	public void getAllNGOs(Result result, ArrayList<Ngo> ngos) {

	}

	public void getUserSubscriptions(Result result, ArrayList<Cause> causes) {
	}

	public void reloadFragment() {
	}

	public void getUserFavoriteCauses(Result result, ArrayList<Cause> causes) {
	}

	public void getUserDonations(Result result,
			ArrayList<Donation> usersDonations) {
	}

	public void getNews(Result result, ArrayList<News> list) {
	}

	public void getAllNews(Result result, ArrayList<News> news) {
	}

	public void getAchievements(Result result, ArrayList<Achievement> list) {
	}

	public void getNewsAndAchievementCounter(Result result, int newsCount,
			int achiveCount) {
	}

	public void getUserDonationHistory(Result result,
			ArrayList<DonationHistory> donationsHistory) {
	}

	public void updateSubscriptions(Result result, String response) {
	}

	public void sendUserFeedback(Result result, String response) {
	}

	/**
	 * Stores the flag in the inherited isEnabeled field and passes it to the news and achievements
	 * list views, but only to those whose fragment and list view already exist.
	 */
	public void setEnabled(boolean enabled) {
		isEnabeled = enabled;
		if (objOrganizationNewsFragment != null
				&& objOrganizationNewsFragment.lvOrganizationNews != null) {
			objOrganizationNewsFragment.lvOrganizationNews
					.setEnabled(enabled);
		}
		if (objOrganizationAchievementsFragment != null
				&& objOrganizationAchievementsFragment.lvOrganizationAchievements != null) {
			objOrganizationAchievementsFragment.lvOrganizationAchievements
					.setEnabled(enabled);
		}

	}
}
