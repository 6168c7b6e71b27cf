/*
 * Shows the user's favorite causes as a list of HTML cells in a WebView and opens a details screen
 * when a cell is tapped. Each time the view is built, one favorite-causes request is sent, keyed
 * by the device's Android ID. The client answers through getUserFavoriteCauses, which either hands
 * the list to bindCausesListView or writes an error message. bindCausesListView builds the page
 * and installs a chrome client whose onJsAlert receives a cause ID from the page. That ID is
 * looked up in causesList, the field filled by the callback, and turned into an Ngo for
 * OrganizationDetailsFragment.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.utils.CustomJavaScriptChromeClient;
import org.ralvara.megakheir.views.activities.Home;

public class MyFavCausesFragment extends BaseFragment implements MegaKheirClientListener {
    private View objView;
    private Activity objActivity;
    private Globals objGlobals;
    private WebView myFavCauseWebView;
    private TextView txtLoadResult,txtLoadStatus;
    /**
     * Holds the list from the last successful favorite-causes callback and stays null until then.
     * getCause looks tapped IDs up here, and the details fragment receives this same list.
     */
    private ArrayList<Cause> causesList;
    private ProgressBar myFavCausesProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured first because resources, Globals and the cast to Home in the
        // tap handler all go through it.
        objActivity = getActivity();
        initializaView(inflater, container);
        return objView;
    }

    /**
     * Initialize subviews and request the user's favorite causes
     */

    private void initializaView(LayoutInflater inflater, ViewGroup container) {
        objView = inflater.inflate(R.layout.my_fav_cause, container, false);
        objGlobals = Globals.sharedGlobals(objActivity);
        myFavCauseWebView = (WebView)objView.findViewById(R.id.myFavCauseWebView);
        txtLoadResult = (TextView)objView.findViewById(R.id.txtMyFavCausesLoadResult);
        myFavCausesProgressBar = (ProgressBar)objView.findViewById(R.id.myFavCauseProgressBar);
        txtLoadStatus = (TextView)objView.findViewById(R.id.txtMyFavCauseLoadStatus);
        // The loading label and progress bar are shown before the request goes out. Every branch
        // of getUserFavoriteCauses hides them again, either directly or through
        // bindCausesListView.
        txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));
        showProgressBar();
        // This fragment is the listener, so the answer arrives in getUserFavoriteCauses. The
        // request is sent on every view creation, and no earlier list is reused.
        new MegaKheirClient(this).getUserFavoriteCauses(objGlobals.AndroidId);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // parent comes from the base class. When it is set, it is re-enabled through both its flag
        // and setEnabled(true) before the default handling runs.
        if(parent != null){
            parent.isEnabeled = true;
            parent.setEnabled(true);
        }
        super.onViewCreated(view, savedInstanceState);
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
    }

    //MegaKhier Client methods
    @Override
    public void getAllCauses(WSClient.Result result, ArrayList<Cause> list) {

    }

    /**
     * Like getAllCauses above, this and the listener methods after it have empty bodies, so their
     * results are ignored here. The only request this class sends is the favorite-causes one.
     */
    @Override
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> causes) {

    }

    @Override
    public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> list) {

    }

    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result result, ArrayList<Ngo> list) {

    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> causes) {
        // There are three outcomes. OK stores and binds the list. INTERNET_CONNECTION shows the
        // connection-error string. Any other result shows the server-error string. In both error
        // cases causesList keeps its previous value and the WebView is not touched.
        if (result.equals(WSClient.Result.OK)) {
            this.causesList = causes;
            bindCausesListView(causes);

        } else if(result.equals(WSClient.Result.INTERNET_CONNECTION)) {
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        }else {
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    @Override
    public void getCauses(WSClient.Result result, ArrayList<Cause> list) {

    }

    @Override
    public void getCauseById(WSClient.Result result, ArrayList<Cause> list) {

    }

    @Override
    public void getAllNGOs(WSClient.Result result, ArrayList<Ngo> list) {

    }

    @Override
    public void getAllNGOsByID(WSClient.Result result, ArrayList<Ngo> list) {

    }

    @Override
    public void addToFavoriteCauses(WSClient.Result result, String message) {

    }

    @Override
    public void removeFromFavoriteCauses(WSClient.Result result, String message) {

    }

    @Override
    public void removeFromFavoriteNGO(WSClient.Result result, String message) {

    }

    @Override
    public void removeFromFavoriteNGOs(WSClient.Result result, String message) {

    }

    @Override
    public void addToUserFavoriteNGOs(WSClient.Result result, String message) {

    }

    @Override
    public void getAchievements(WSClient.Result result, ArrayList<Achievement> list) {

    }

    @Override
    public void getAllAchievements(WSClient.Result result, ArrayList<Achievement> list) {

    }

    @Override
    public void getNewsAndAchievementCounter(WSClient.Result result, int NewsCount, int AchievementCount) {

    }

    @Override
    public void getNews(WSClient.Result result, ArrayList<News> list) {

    }

    @Override
    public void getAllNews(WSClient.Result result, ArrayList<News> list) {

    }

    @Override
    public void getRandomCauses(WSClient.Result result, ArrayList<Cause> list) {

    }

    @Override
    public void getUserDonations(WSClient.Result result, ArrayList<Donation> list) {

    }

    @Override
    public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> list) {

    }

    @Override
    public void getUserSubscriptions(WSClient.Result result, ArrayList<Cause> list) {

    }

    @Override
    public void addToSubscriptions(WSClient.Result result, String message) {

    }

    @Override
    public void removeFromSubscriptions(WSClient.Result result, String message) {

    }

    @Override
    public void updateSubscriptions(WSClient.Result result, String message) {

    }

    @Override
    public void sendUserFeedback(WSClient.Result result, String message) {

    }

    /**
     * This override does nothing with the state passed in.
     */
    @Override
    public void setEnabled(boolean state) {

    }

    /**
     * A reload request is ignored here; a new list is fetched only when the view is created again.
     */
    @Override
    public void reloadFragment() {

    }


    /**
     * Hides the progress views first, then either renders the causes or shows the no-results text.
     * The page is a plain string concatenation: CustomCellManager's header, one cell per cause,
     * then its footer.
     */
    public void bindCausesListView(ArrayList<Cause> causesList){

        hideProgressBar();
        // An empty list shows the localized no-results text and hides the WebView instead of
        // loading an empty page.
        if(causesList.size() > 0) {
            txtLoadResult.setVisibility(View.GONE);
            myFavCauseWebView.setVisibility(View.VISIBLE);
            CustomCellManager objCustomCellManager = new CustomCellManager();
            String cellsListInHtmlElements = objCustomCellManager.AppendHeader(getContext());
            for (int i = 0; i < causesList.size(); i++) {

                // Arabic fields are the default. Any language code other than "ar", such as "en"
                // or "fr", switches both texts to their English fields. Here causeName holds the
                // NGO's name and causeDescription holds the cause's own name.
                String causeName = causesList.get(i).NGOName_AR;
                String causeDescription = causesList.get(i).Name_AR;
                if (!objGlobals.getLanguage().equals("ar")) {
                    causeDescription = causesList.get(i).Name_EN;
                    causeName = causesList.get(i).NGOName_EN;
                }

                // Text values are HTML-encoded so that characters such as & or < in a name cannot
                // alter the markup; for example "Food & Water" goes in as "Food &amp; Water". The
                // ID is an int and is written unencoded.
                cellsListInHtmlElements = cellsListInHtmlElements + objCustomCellManager.AppendCell(getContext(), Integer.toString(causesList.get(i).ID), htmlEncode(causesList.get(i).NGOLogoURL), htmlEncode(causeDescription)
                        , htmlEncode(causeName));
            }

            cellsListInHtmlElements = cellsListInHtmlElements + objCustomCellManager.AppendFooter(getContext());

            // JavaScript must be enabled for the page's alert calls to run, and those alerts are
            // how cell taps reach onJsAlert.
            myFavCauseWebView.getSettings().setJavaScriptEnabled(true);

            myFavCauseWebView.setWebChromeClient(new CustomJavaScriptChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // The alert message is parsed as a cause ID, and Integer.parseInt throws
                    // NumberFormatException if it is not a plain integer. The NGO fields of the
                    // matched cause are then copied into a new Ngo.
                    Cause objCause = getCause(message);
                    Ngo objNgo = getNgo(objCause);

                    // The details fragment receives the NGO, the selected cause, a reference back
                    // to this fragment and the whole favorites list before it is added into
                    // R.id.organizationDetails. objActivity must be a Home for the cast to
                    // succeed.
                    OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                    organizationDetailsFragment.objNgo = objNgo;
                    organizationDetailsFragment.selectedCause = objCause;
                    organizationDetailsFragment.objMyFavCausesFragment = MyFavCausesFragment.this;
                    organizationDetailsFragment.favCausesList = causesList;
                    ((Home)objActivity).addFragment(organizationDetailsFragment, R.id.organizationDetails);
                    // Returning the superclass result leaves the handling of the alert's JsResult
                    // to CustomJavaScriptChromeClient.
                    return super.onJsAlert(view, url, message, result);
                }
            });

            // The asset base URL makes relative references in the generated HTML resolve against
            // the app's assets folder. The null MIME type falls back to text/html.
            myFavCauseWebView.loadDataWithBaseURL("file:///android_asset/", cellsListInHtmlElements, null, "utf-8", null);
            // Consuming long clicks keeps the WebView from running its own long-press handling.
            myFavCauseWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            myFavCauseWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Move events are consumed so the WebView cannot scroll. Down and up events
                    // still pass through, so taps on cells keep working.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;// we swallow the move event
                    }
                    return false;
                }
            });

            myFavCauseWebView.setVerticalScrollBarEnabled(false);
            myFavCauseWebView.setHorizontalScrollBarEnabled(false);
        }
        else{
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            txtLoadResult.setVisibility(View.VISIBLE);
            myFavCauseWebView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts from a placeholder Cause holding only the parsed ID, then replaces it with the list
     * entry whose ID matches. The loop does not stop at the first hit, so with duplicate IDs the
     * last match wins. With no match, the placeholder is returned. For message "42" and a list
     * with IDs 7 and 42, the entry with ID 42 is returned.
     */
    private Cause getCause(String message){
        Cause objCause = new Cause();
        objCause.ID = Integer.parseInt(message);

        for(int i=0;i<causesList.size();i++){
            if(objCause.ID == causesList.get(i).ID) {
                objCause = causesList.get(i);
            }
        }

        return objCause;
    }

    /**
     * Copies the NGO data a cause carries (ID, both names, both descriptions and logo URL) into a
     * new Ngo. Other Ngo fields are not set here.
     */
    private Ngo getNgo(Cause selectedCause){
        Ngo objNgo = new Ngo();

        objNgo.ID = selectedCause.NGOID;
        objNgo.Name_EN = selectedCause.NGOName_EN;
        objNgo.Name_AR = selectedCause.NGOName_AR;
        objNgo.Description_EN = selectedCause.NGODescription_EN;
        objNgo.Description_AR = selectedCause.NGODescription_AR;
        objNgo.Logo = selectedCause.NGOLogoURL;

        return objNgo;
    }

    /**
     * Opens the details screen with only the cause and a back reference, placing it in
     * R.id.myFavLayout and passing parent to addFragment.
     */
    private void addOrganizationDetailsFragment(Cause selectedCause) {
        OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
        organizationDetailsFragment.objMyFavCausesFragment = MyFavCausesFragment.this;
        organizationDetailsFragment.selectedCause = selectedCause;
        ((Home)objActivity).addFragment(organizationDetailsFragment, this.parent,R.id.myFavLayout);
    }

    /**
     * TextUtils.htmlEncode escapes &, <, >, and quote characters. A null value is returned as null
     * instead of being passed to it.
     */
    private static String htmlEncode(String text){
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * The progress bar and its loading label are always hidden and shown together.
     */
    private void hideProgressBar(){
        myFavCausesProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(View.GONE);
    }

    private void showProgressBar(){
        myFavCausesProgressBar.setVisibility(View.VISIBLE);
        txtLoadStatus.setVisibility(View.VISIBLE);
    }
}
