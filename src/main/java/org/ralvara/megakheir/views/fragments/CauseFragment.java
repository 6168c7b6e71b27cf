/*
 * Shows every cause as one generated HTML page in a WebView. When the view is created, the
 * fragment registers as an observer of the shared Globals. It then either asks the web service for
 * all causes or rebinds a list it already holds. The service answers through the getAllCauses
 * callback, which stores the list and builds the page or shows an error text. A JavaScript alert
 * from the page is read as an NGO ID, which opens an organization details fragment built from the
 * stored causes. A language-change notification detaches and reattaches the fragment, so the view
 * is rebuilt from the stored list.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient;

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

public class CauseFragment extends BaseFragment implements MegaKheirClientListener, Observer {

    //region Controls

    private Activity objActivity;
    /**
     * Root view inflated in initializaView and returned from onCreateView.
     */
    private View objView;
    /**
     * The shared Globals instance supplies the isNew flag, the display language and the
     * header-editability setting.
     */
    private Globals objGlobals;

    private WebView causeWebView;
    /**
     * Shows the connection error, the server error or the no-results text, and is hidden once a
     * non-empty list is bound.
     */
    private TextView txtLoadResult;
    private ProgressBar allCausesProgressBar;
    private TextView txtLoadStatus;

    //endregion

    //region Data Members

    private ArrayList<Cause> causesList;

    //endregion

    //region Public Methods

    @Override
    public void setEnabled(boolean enabled) {
        // Only records the flag in the inherited field; no view is touched.
        isEnabeled = enabled;
    }

    //endregion

    //region Override Methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured before initializaView because that method uses it for Globals
        // and resources.
        objActivity = getActivity();
        initializaView(inflater, container);

        return objView;
    }

    private void initializaView(LayoutInflater inflater, ViewGroup container) {

        // Each created view adds the observer and onDestroyView removes it, so registrations stay
        // paired across detach and attach.
        Globals.sharedGlobals(objActivity).addObserver(this);

        // Assumed connected until a failed callback says otherwise.
        this.isInternetConnected = true;
        this.objView = inflater.inflate(R.layout.cause, container, false);
        // The fetch-or-rebind choice below reads objGlobals. A request is made when Globals
        // reports isNew or no list has arrived yet; otherwise the stored list is rebound. update
        // clears isNew before reattaching so that the rebind path is taken.
        this.objGlobals = Globals.sharedGlobals(objActivity);
        this.causeWebView = (WebView) objView.findViewById(R.id.causeWebView);
        this.txtLoadResult = (TextView) objView.findViewById(R.id.txtAllCausesLoadResult);
        this.allCausesProgressBar = (ProgressBar) objView.findViewById(R.id.allCausesProgressBar);
        this.txtLoadStatus = (TextView) objView.findViewById(R.id.txtAllCausesLoadStatus);
        // This loading text stays visible until a callback hides it through hideProgressBar.
        this.txtLoadStatus.setText(this.objActivity.getResources().getString(R.string.loading));

        //Populate cause fragment
        if (this.objGlobals.getIsNew() || this.causesList == null)
            new MegaKheirClient(this).getAllCauses(Globals.AndroidId);
        else
            bindCausesListView(this.causesList);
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
        // Uses the activity captured in onCreateView, so a destroyed view stops receiving language
        // notifications.
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();


        // The title and icon are set only when Globals allows header editing, and are then pushed
        // to the host, which is cast to Home.
        if (this.objGlobals.getIsEditableHeader().equals(Globals.ALLOW)) {
            this.title = getResources().getString(R.string.charites);
            this.icon = getResources().getDrawable(R.drawable.charites_blue);
            ((Home) objActivity).updateHeader(this.title, this.icon);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Enables the inherited parent fragment, both its field and through setEnabled, before the
        // base call.
        if (this.parent != null) {
            this.parent.isEnabeled = true;
            this.parent.setEnabled(true);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    //endregion

    //region Trigger Method

    @Override
    public void update(Observable observable, Object data) {
        // Identity comparison is enough because enum constants are singletons. Any other
        // notification is ignored.
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            // Clearing isNew makes the recreated view rebind causesList instead of fetching again.
            this.objGlobals.setIsNew(false);
            FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            // Detaching and then attaching in one transaction destroys and recreates the view, so
            // text is reloaded in the new language.
            ft.detach(this);
            ft.attach(this);
            // Commits even if the activity state has already been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void reloadFragment() {
        // Shows the spinner again; the new result arrives in getAllCauses.
        showProgressBar();
        new MegaKheirClient(this).getAllCauses(Globals.AndroidId);
    }

    //endregion

    //region Service Methods

    @Override
    public void getAllCauses(WSClient.Result result, ArrayList<Cause> causesList) {
        // On OK the list is stored and bound. On INTERNET_CONNECTION a connection error is shown,
        // and any other result shows a server error. Both failures hide the spinner and keep the
        // previously stored list.
        if (result.equals(WSClient.Result.OK)) {
            this.isInternetConnected = true;
            this.causesList = causesList;
            bindCausesListView(causesList);
        } else if (result.equals(WSClient.Result.INTERNET_CONNECTION)) {
            this.isInternetConnected = false;
            hideProgressBar();
            this.txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        } else {
            this.isInternetConnected = false;
            hideProgressBar();
            this.txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    /**
     * The remaining listener callbacks are empty, since this fragment only requests all causes.
     */
    @Override
    public void getNewsAndAchievementCounter(WSClient.Result result, int newsCounter, int achievementsCounter) {
    }

    @Override
    public void getAchievements(WSClient.Result result, ArrayList<Achievement> achievementsList) {
    }

    @Override
    public void getAllAchievements(WSClient.Result result, ArrayList<Achievement> achievementsList) {
    }

    @Override
    public void getCauses(WSClient.Result result, ArrayList<Cause> causesList) {
    }

    @Override
    public void getAllNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {
    }

    @Override
    public void getNews(WSClient.Result result, ArrayList<News> newsList) {
    }

    @Override
    public void getAllNews(WSClient.Result result, ArrayList<News> newsList) {
    }

    @Override
    public void getCauseById(WSClient.Result result, ArrayList<Cause> causesList) {
    }

    @Override
    public void addToFavoriteCauses(WSClient.Result result, String response) {
    }

    @Override
    public void removeFromFavoriteCauses(WSClient.Result result, String response) {
    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> causesList) {
    }

    @Override
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> causesList) {
    }

    @Override
    public void getUserDonations(WSClient.Result result, ArrayList<Donation> donationsList) {
    }

    @Override
    public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> donationsList) {
    }

    @Override
    public void removeFromFavoriteNGOs(WSClient.Result result, String response) {
    }

    @Override
    public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> ngosList) {
    }

    @Override
    public void getAllNGOsByID(WSClient.Result result, ArrayList<Ngo> ngosList) {
    }

    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {
    }

    @Override
    public void sendUserFeedback(WSClient.Result result, String response) {
    }

    @Override
    public void addToSubscriptions(WSClient.Result result, String response) {
    }

    @Override
    public void updateSubscriptions(WSClient.Result result, String response) {
    }

    @Override
    public void getUserSubscriptions(WSClient.Result result, ArrayList<Cause> causesList) {
    }

    @Override
    public void removeFromSubscriptions(WSClient.Result result, String response) {
    }

    @Override
    public void addToUserFavoriteNGOs(WSClient.Result result, String response) {
    }

    @Override
    public void removeFromFavoriteNGO(WSClient.Result result, String response) {
    }

    @Override
    public void getRandomCauses(WSClient.Result result, ArrayList<Cause> causesList) {
    }

    //endregion

    //region Helper Methods

    private void bindCausesListView(final ArrayList<Cause> causesList) {
        // The page is built as one string: header, one cell per cause, then footer.
        String niceHtml = "";

        // hideProgressBar makes txtLoadResult visible; the non-empty branch hides it again.
        hideProgressBar();

        if (causesList.size() > 0) {
            this.txtLoadResult.setVisibility(View.GONE);
            final CustomCellManager cellManager = new CustomCellManager();

            niceHtml += cellManager.AppendHeader(getContext());

            for (int i = 0; i < causesList.size(); i++) {
                // Arabic names are the default; any language other than "ar" switches to English.
                // For example, language "en" uses Name_EN and NGOName_EN.
                String orgName = causesList.get(i).NGOName_AR;
                String projectName = causesList.get(i).Name_AR;

                if (!objGlobals.getLanguage().equals("ar")) {
                    projectName = causesList.get(i).Name_EN;
                    orgName = causesList.get(i).NGOName_EN;
                }

                // The NGO ID is passed as a decimal string. The logo URL, project name and
                // organization name are HTML-escaped first, and a null value stays null.
                niceHtml = niceHtml +
                        cellManager.AppendCell(getContext(),
                                Integer.toString(causesList.get(i).NGOID),
                                htmlEncode(causesList.get(i).NGOLogoURL),
                                htmlEncode(projectName),
                                htmlEncode(orgName));
            }

            niceHtml = niceHtml + cellManager.AppendFooter(getContext());

            // JavaScript must be on for the page's alerts to reach onJsAlert below.
            this.causeWebView.getSettings().setJavaScriptEnabled(true);
            this.causeWebView.setWebChromeClient(new CustomJavaScriptChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                    // The alert message must be a decimal NGO ID; anything else makes
                    // Integer.parseInt throw NumberFormatException.
                    Ngo ngo = getNgo(message);

                    OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                    organizationDetailsFragment.objNgo = ngo;

                    ((Home) objActivity).addFragment(organizationDetailsFragment, R.id.organizationDetails);
                    // After the fragment is added, the alert is still passed to the base client's
                    // handling.
                    return super.onJsAlert(view, url, message, result);
                }
            });

            // The asset base URL lets relative references in the generated HTML resolve to app
            // assets. The MIME type is left null.
            this.causeWebView.loadDataWithBaseURL("file:///android_asset/", niceHtml, null, "utf-8", null);

            // Consuming long clicks suppresses the WebView's default long-press behaviour.
            this.causeWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            this.causeWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only move events are consumed, so drags do not scroll the page while down
                    // and up events still reach it as taps.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            this.causeWebView.setVerticalScrollBarEnabled(false);
            this.causeWebView.setHorizontalScrollBarEnabled(false);

        } else {
            this.txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            this.txtLoadResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe wrapper, because cause fields may be null.
     */
    private static String htmlEncode(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Starts with an Ngo carrying only the parsed ID, and any matching cause replaces it with a
     * full copy. When several causes share the NGO, the last match wins; with no match, the
     * ID-only Ngo is returned. For example, message "12" with causes of NGOID 5 and 12 returns the
     * NGO fields of the second cause.
     */
    private Ngo getNgo(String ngoId) {
        Ngo ngo = new Ngo();
        ngo.ID = Integer.parseInt(ngoId);

        for (int i = 0; i < this.causesList.size(); i++)
            if (ngo.ID == this.causesList.get(i).NGOID)
                ngo = initializeNgoObject(this.causesList.get(i));

        return ngo;
    }

    /**
     * Copies the NGO fields that each cause carries into a standalone Ngo for the details
     * fragment.
     */
    private Ngo initializeNgoObject(Cause c) {
        Ngo ngo = new Ngo();

        ngo.ID = c.NGOID;
        ngo.Name_EN = c.NGOName_EN;
        ngo.Name_AR = c.NGOName_AR;
        ngo.Description_EN = c.NGODescription_EN;
        ngo.Description_AR = c.NGODescription_AR;
        ngo.Logo = c.NGOLogoURL;

        return ngo;
    }

    /**
     * Shows the result text and hides the spinner and loading status; showProgressBar below does
     * the exact opposite.
     */
    private void hideProgressBar() {
        this.txtLoadResult.setVisibility(View.VISIBLE);
        this.allCausesProgressBar.setVisibility(View.GONE);
        this.txtLoadStatus.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        this.txtLoadResult.setVisibility(View.GONE);
        this.allCausesProgressBar.setVisibility(View.VISIBLE);
        this.txtLoadStatus.setVisibility(View.VISIBLE);
    }

    //endregion

}
