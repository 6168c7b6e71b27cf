/*
 * Lists achievements fetched from the web service as HTML cells in a WebView, filtered by an
 * organization spinner, and opens a detail fragment when a cell is tapped. A fetch goes out
 * through MegaKheirClient, comes back in getAllAchievements, is kept in achievementsList and is
 * drawn by bindAchievementListView; spinner picks redraw from that kept list through
 * filteredAchievements. As an Observer of the shared Globals it rebuilds its view on a language
 * change and refreshes the spinner when Globals reports that an API call ended. Only the
 * achievements callback of MegaKheirClientListener has a body.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient.Result;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.Managers.CustomCellManager;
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
import org.ralvara.megakheir.utils.CustomJavaScriptChromeClient;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activityAdapters.OrganizationFilterAdapter;

public class AchievementFragment extends BaseFragment implements
        MegaKheirClientListener, Observer {

    private TextView txtLoadResult;
    private TextView txtLoadStatus;

    private View objView;
    private Globals objGlobals;
    private WebView achievementWebView;
    /**
     * Full, unfiltered result of the last successful fetch; it lives on the fragment instance, so
     * it survives the detach and attach done for a language change and is reused instead of
     * fetching again.
     */
    private ArrayList<Achievement> achievementsList;
    private OrganizationFilterAdapter objOrganizationFilterAdapter;

    private ProgressBar achievementsProgressBar;

    private ScrollView achievementScrollView;

    private Spinner spinnerFilter;

    private Activity objActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        objActivity = this.getActivity();
        initializeView(inflater, container);
        return objView;
    }

    private void initializeView(LayoutInflater inflater, ViewGroup container) {
        // Registered on each view creation and removed in onDestroyView, so Globals only notifies
        // this fragment while it has a view to update.
        Globals.sharedGlobals(objActivity).addObserver(this);
        objView = inflater.inflate(R.layout.achievement, container, false);
        objGlobals = Globals.sharedGlobals(objActivity);
        isInternetConnected = true;
        this.registerBackKey(objActivity , objView);

        achievementScrollView = (ScrollView) objView.findViewById(R.id.achievementScrollView);
        achievementWebView = (WebView) objView.findViewById(R.id.achievementWebView);
        spinnerFilter = (Spinner) objView.findViewById(R.id.achievementFilter);
        txtLoadResult = (TextView) objView.findViewById(R.id.txtAllAchievementsLoadResult);
        achievementsProgressBar = (ProgressBar) objView.findViewById(R.id.allAchievementsProgressBar);
        txtLoadStatus = (TextView) objView.findViewById(R.id.txtAllAchievementLoadStatus);
        txtLoadStatus.setText(objActivity.getResources().getString( R.string.loading ));

        objOrganizationFilterAdapter = new OrganizationFilterAdapter(objActivity, objGlobals.getNgoList());
        spinnerFilter.setAdapter(objOrganizationFilterAdapter);

        spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                Ngo ngo = (Ngo) spinnerFilter.getItemAtPosition(position);

                // When the NGO list has more than one entry and its second entry has ID -1,
                // selections are ignored and nothing is redrawn.
                if (objGlobals.getNgoList().size() > 1 && objGlobals.getNgoList().get(1).ID == -1)
                    return;
                if (achievementsList != null) {
                    bindAchievementListView(filteredAchievements(ngo,
                            achievementsList));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });


        // A fetch is made when Globals flags the data as new or nothing has been loaded yet;
        // otherwise the kept list is redrawn. After a language change update() sets isNew to
        // false, so the rebuilt view takes the second branch and draws the kept list with no
        // network call.
        if (objGlobals.getIsNew() || (null == achievementsList)  ) // no cached list to show
        {
            MegaKheirClient client = new MegaKheirClient(this);
            client.getAllAchievements(Globals.AndroidId);
        }
        else if (!objGlobals.getIsNew() || achievementsList != null  )
        {
            bindAchievementListView(achievementsList);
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
    public void onDestroyView() {
        super.onDestroyView();
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    /**
     * The listener callbacks with empty bodies are required by MegaKheirClientListener; this
     * fragment only requests achievements, so only getAllAchievements acts on its result.
     */
    @Override
    public void getAllNGOs(Result result, ArrayList<Ngo> NGOList) {

    }

    @Override
    public void getAllAchievements(Result result,
                                   ArrayList<Achievement> achievementList) {
        if (result.equals(Result.OK)) {
            isInternetConnected = true;
            // A new list is filled rather than keeping the received reference, so the fragment
            // holds its own copy for later filtering and lookup. The full list is drawn here
            // whatever the spinner currently shows.
            achievementsList = new ArrayList<Achievement>();
            achievementsList.addAll(achievementList);
            bindAchievementListView(achievementList);

        } else if (result.equals(Result.INTERNET_CONNECTION)) {
            isInternetConnected = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));

        } else {
            isInternetConnected  = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    /**
     * Builds the whole page as one HTML string, header then one cell per achievement then footer,
     * and loads it; an empty list shows the no-results text and hides the scroll view instead.
     */
    private void bindAchievementListView(ArrayList<Achievement> achievementList) {
        hideProgressBar();
        if (achievementList.size() > 0) {
            txtLoadResult.setVisibility(View.GONE);
            achievementScrollView.setVisibility(View.VISIBLE);
            CustomCellManager cellManager = new CustomCellManager();

            String finalHtml = cellManager.AppendHeader(getContext());

            for (int index = 0; index < achievementList.size(); index++) {
                String bindText = achievementList.get(index).title_AR;

                // Titles are Arabic for "ar" and English for any other language; the logo URL,
                // title and date each go through NewsFragment.htmlText before being placed in the
                // cell.
                if (!objGlobals.getLanguage().equals("ar"))
                    bindText = achievementList.get(index).title_EN;

                // The cell gets the achievement ID as a string, which is what a tap sends back
                // through the alert handled below.
                finalHtml += cellManager.AppendCell(getContext(),
                        Integer.toString(achievementList.get(index).ID),
                        NewsFragment.htmlText(achievementList.get(index).NGOLogoURL), NewsFragment.htmlText(bindText),
                        NewsFragment.htmlText(achievementList.get(index).Date));

            }
            finalHtml += cellManager.AppendFooter(getContext());

            WebSettings webSettings = achievementWebView.getSettings();
            // JavaScript must be on for the cells to raise the alert that onJsAlert turns into
            // navigation.
            webSettings.setJavaScriptEnabled(true);

            // a JS alert from a cell carries the achievement ID and opens its details
            achievementWebView.setWebChromeClient(new CustomJavaScriptChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {

                    Achievement selectedAchievement = getAcheivement(message);
                    AchievementDetailsFragment objAchievementDetailsFragment = new AchievementDetailsFragment();
                    objAchievementDetailsFragment.objAchievement = selectedAchievement;
                    ((Home)objActivity).addFragment(objAchievementDetailsFragment,R.id.achievementLayout);
                    return super.onJsAlert(view, url, message, result);
                }


            });

            achievementWebView.loadDataWithBaseURL("file:///android_asset/", finalHtml,

                    null, "utf-8", null);
            // Consuming long presses stops the WebView from starting its own long-press handling,
            // such as text selection.
            achievementWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            achievementWebView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for move events keeps them from the WebView, while down and
                    // up still reach it so taps on cells work.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            achievementWebView.setVerticalScrollBarEnabled(false);
            achievementWebView.setHorizontalScrollBarEnabled(false);

        } else {
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            txtLoadResult.setVisibility(View.VISIBLE);
            achievementScrollView.setVisibility(View.GONE);
        }

    }

    /**
     * Matches the alert message, parsed as an int, against the kept list. With IDs 3 and 7 kept, a
     * message of "7" returns the kept achievement with ID 7; a message with no match returns a new
     * Achievement whose only set field is ID, and a non-numeric message makes parseInt throw
     * NumberFormatException.
     */
    private Achievement getAcheivement(String id) {
        Achievement objAchievement = new Achievement();

        objAchievement.ID = Integer.parseInt(id);

        for (int index = 0; index < achievementsList.size(); index++) {

            // The loop does not stop at a match, so if IDs repeat the last matching entry wins.
            if (objAchievement.ID == achievementsList.get(index).ID) {
                objAchievement = achievementsList.get(index);
            }

        }


        return objAchievement;
    }

    @Override
    public void getAchievements(Result result,
                                ArrayList<Achievement> achievementList) {

    }

    @Override
    public void getAllCauses(Result result, ArrayList<Cause> causeList) {

    }

    @Override
    public void getAllNGOsByID(Result result, ArrayList<Ngo> NGOList) {

    }

    @Override
    public void getUserFavoriteNGOs(Result result, ArrayList<Ngo> NGOList) {

    }

    @Override
    public void getRandomCauses(Result result, ArrayList<Cause> CauseList) {

    }

    @Override
    public void getCauses(Result result, ArrayList<Cause> causes) {

    }

    @Override
    public void getCauseById(Result result, ArrayList<Cause> CauseList) {

    }

    @Override
    public void getNews(Result result, ArrayList<News> newslist) {

    }

    @Override
    public void getAllNews(Result result, ArrayList<News> newslist) {

    }

    @Override
    public void getNewsAndAchievementCounter(Result result, int newsCounter,
                                             int achievementCounter) {

    }

    @Override
    public void getActiveAndInactiveNGOs(Result result, ArrayList<Ngo> NGOList) {

    }

    @Override
    public void getUserDonationHistory(Result result,
                                       ArrayList<DonationHistory> list) {

    }

    @Override
    public void sendUserFeedback(Result result, String message) {

    }

    @Override
    public void addToUserFavoriteNGOs(Result result, String message) {

    }

    @Override
    public void removeFromFavoriteNGOs(Result result, String message) {

    }

    @Override
    public void addToFavoriteCauses(Result result, String message) {

    }

    @Override
    public void removeFromFavoriteCauses(Result result, String message) {

    }

    @Override
    public void getUserFavoriteCauses(Result result, ArrayList<Cause> causesList) {

    }

    @Override
    public void getUserRecentDonations(Result result, ArrayList<Cause> CauseList) {

    }

    @Override
    public void getUserDonations(Result result, ArrayList<Donation> donationList) {

    }

    @Override
    public void addToSubscriptions(Result result, String message) {

    }

    @Override
    public void removeFromSubscriptions(Result result, String message) {

    }

    @Override
    public void getUserSubscriptions(Result result, ArrayList<Cause> CauseList) {

    }

    @Override
    public void updateSubscriptions(Result result, String message) {

    }

    @Override
    public void removeFromFavoriteNGO(Result result, String message) {

    }

    /**
     * Hides the result text while loading so the progress bar and status text show alone.
     */
    private void showProgressBar() {
        txtLoadResult.setVisibility(View.GONE);
        achievementsProgressBar.setVisibility(View.VISIBLE);
        txtLoadStatus.setVisibility(View.VISIBLE);

    }

    private void hideProgressBar() {
        achievementsProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(View.GONE);
    }

    /**
     * LANGUAGE_CHANGED rebuilds this fragment's view in place; API_CALL_END swaps in a spinner
     * adapter built from the refreshed NGO list. Other notifications are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            // Cleared so that the onCreateView run by the detach and attach below redraws the kept
            // list instead of fetching it again.
            objGlobals.setIsNew(false);
            FragmentTransaction fragmentTransaction = ((FragmentActivity) objActivity)
                    .getSupportFragmentManager().beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            // The state-loss variant lets the transaction commit even if the activity has already
            // saved its state when the notification arrives.
            fragmentTransaction.commitAllowingStateLoss();
        } else if (data == Constants.BindTriggersEnum.API_CALL_END) {
            ArrayList<Ngo> ngoList = Globals.sharedGlobals(objActivity)
                    .getNgoList();
            objOrganizationFilterAdapter = new OrganizationFilterAdapter(objActivity,ngoList);
            spinnerFilter.setAdapter(objOrganizationFilterAdapter);
            // A new listener is set along with the new adapter; unlike the first one it also
            // returns early when no list has been loaded yet.
            spinnerFilter
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(final AdapterView<?> parent,
                                                   View view, int position, long id) {

                            if ((objGlobals.getNgoList().size() > 1 && objGlobals.getNgoList().get(1).ID == -1) || achievementsList == null)
                                return;
                            Ngo ngo = (Ngo) spinnerFilter
                                    .getItemAtPosition(position);
                            bindAchievementListView(filteredAchievements(
                                    ngo, achievementsList));

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // do nothing
                        }

                    });
        }
    }

    /**
     * An NGO with ID 0 keeps every achievement; any other ID keeps those whose NGOID equals it, in
     * list order. For NGO 5 and achievements with NGOIDs 5, 2, 5 the result holds the first and
     * third. A null list gives an empty result, never null.
     */
    public ArrayList<Achievement> filteredAchievements(Ngo objNGO,
                                                          ArrayList<Achievement> achievementsList) {

        ArrayList<Achievement> achievementsObjList = new ArrayList<Achievement>();

        if (achievementsList != null) {
            if (objNGO.ID == 0) {
                achievementsObjList.addAll(achievementsList);

            } else {
                for (int achievementIndex = 0; achievementIndex < achievementsList
                        .size(); achievementIndex++) {
                    if (achievementsList.get(achievementIndex).NGOID == objNGO.ID) {
                        achievementsObjList.add(achievementsList
                                .get(achievementIndex));

                    }
                }

            }
        }
        return achievementsObjList;
    }

	@Override
	public void setEnabled(boolean isEnabeled) {
		// Stores the flag in the field inherited from BaseFragment; nothing in this class reads
		// it.
		this.isEnabeled = isEnabeled;
	}

    @Override
    public void reloadFragment()
    {
        // The result comes back through getAllAchievements, which hides the progress bar again on
        // every outcome.
        showProgressBar();
        MegaKheirClient client = new MegaKheirClient(this);
        client.getAllAchievements(Globals.AndroidId);
    }

    @Override
    public void onResume() {
        super.onResume();
        title = this.getResources().getString(R.string.achievements);
        icon = this.getResources().getDrawable(R.drawable.achievements_blue);
        // The header is only changed when Globals says it is editable, unlike the detail fragment,
        // which always sets it.
        if(objGlobals.getIsEditableHeader().equals(Globals.ALLOW))
        {
            ((Home) objActivity).updateHeader(title, icon);
        }
    }

}
