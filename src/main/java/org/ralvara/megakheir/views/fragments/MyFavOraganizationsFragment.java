/*
 * Shows the user's favorite organizations as HTML cells in a WebView and opens the organization
 * details screen when one is tapped. When the view is built, it either requests the favorites by
 * Android ID or redraws a list kept from an earlier callback without a request.
 * getUserFavoriteNGOs stores a successful list in ngoList and renders it through
 * bindOrganizationListView, or else shows an error message. The page reports taps as alert
 * messages holding an NGO ID, which getNgo resolves against ngoList before the details fragment is
 * added.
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

public class MyFavOraganizationsFragment extends BaseFragment implements MegaKheirClientListener{
    private View objView;
    private Activity objActivity;
    private Globals objGlobals;
    private WebView myFavOrganizationWebView;
    private TextView txtLoadResult,txtLoadStatus;
    /**
     * Set only by a successful getUserFavoriteNGOs callback. It belongs to the fragment instance,
     * so it survives view re-creation and lets initializaView skip the request.
     */
    private ArrayList<Ngo> ngoList;
    private ProgressBar myFavOrganizationProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured first because resources, Globals and the Home cast in the tap
        // handler depend on it.
        objActivity = getActivity();
        initializaView(inflater, container);
        return objView;
    }

    /**
     * Initialize subviews and show the cached or freshly requested favorite organizations
     */

    private void initializaView(LayoutInflater inflater, ViewGroup container) {
        objView = inflater.inflate(R.layout.my_fav_oraganization, container, false);
        objGlobals = Globals.sharedGlobals(objActivity);
        myFavOrganizationWebView = (WebView)objView.findViewById(R.id.myFavOrganizationWebView);
        txtLoadResult = (TextView)objView.findViewById(R.id.txtMyFavOrganizationsLoadResult);
        myFavOrganizationProgressBar = (ProgressBar)objView.findViewById(R.id.myFavOrganizationProgressBar);
        txtLoadStatus = (TextView)objView.findViewById(R.id.txtMyFavOrganizationLoadStatus);
        txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));
        // A request is sent when Globals reports new data or when no list has arrived yet;
        // otherwise the held list is rendered at once. On the first view of a new instance ngoList
        // is null, so that view always takes the request path.
        if(objGlobals.getIsNew()|| ngoList == null){
            MegaKheirClient objMegaKheirClient = new MegaKheirClient(this);
            objMegaKheirClient.getUserFavoriteNGOs(objGlobals.AndroidId);
        }
        else{
            bindOrganizationListView(ngoList);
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

    //Megakheir Client metods
    @Override
    public void getAllCauses(WSClient.Result result, ArrayList<Cause> causes) {

    }

    /**
     * This and the other listener methods apart from getUserFavoriteNGOs have empty bodies, so
     * their results are ignored on this screen.
     */
    @Override
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> causes) {

    }

    @Override
    public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {

        // On OK the list is stored and bound. INTERNET_CONNECTION shows the connection-error
        // string, and any other result shows the server-error string. Both error branches leave
        // ngoList and the WebView as they were.
        if (result.equals(WSClient.Result.OK)) {

            this.ngoList = ngoList;
            bindOrganizationListView(ngoList);

        } else if(result.equals(WSClient.Result.INTERNET_CONNECTION)) {
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        }else {
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {


    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> causes) {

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
     * The state passed in has no effect on this fragment's views.
     */
    @Override
    public void setEnabled(boolean state) {

    }

    /**
     * A reload request is ignored; the list is fetched or redrawn only when the view is created.
     */
    @Override
    public void reloadFragment() {

    }

    /**
     * Hides the progress views first, then either renders one cell per organization or shows the
     * no-results text. The page is built by string concatenation, from CustomCellManager's header
     * through the cells to its footer.
     */
    public void bindOrganizationListView(ArrayList<Ngo> ngoList){
        hideProgressBar();


        // An empty list shows the localized no-results text and hides the WebView.
        if(ngoList.size() > 0) {
            txtLoadResult.setVisibility(View.GONE);
            myFavOrganizationWebView.setVisibility(View.VISIBLE);
            CustomCellManager objCustomCellManager = new CustomCellManager();
            String cellsListInHtmlElements = objCustomCellManager.AppendHeader(objActivity);
            for (int i = 0; i < ngoList.size(); i++) {
                // The Arabic name is the default. Any language code other than "ar" switches to
                // Name_EN.
                String OrganizationName = ngoList.get(i).Name_AR;

                if (!objGlobals.getLanguage().equals("ar")) {
                    OrganizationName = ngoList.get(i).Name_EN;
                }

                // The count is followed by two non-breaking spaces and the localized label. The
                // label itself is not HTML-encoded. For example, CausesCount 3 gives
                // "3&nbsp;&nbsp;" plus the label.
                String causesCount = htmlEncode(String.valueOf(ngoList.get(i).CausesCount)) +
                          "&nbsp;&nbsp;" + objActivity.getResources().getString(R.string.causes_description);
                // The int ID is written as plain text, while the logo URL and name are
                // HTML-encoded. causesCount is passed as built, so its &nbsp; entities stay
                // markup.
                cellsListInHtmlElements = cellsListInHtmlElements + objCustomCellManager.AppendCell(objActivity, Integer.toString(ngoList.get(i).ID), htmlEncode(ngoList.get(i).Logo), htmlEncode(OrganizationName)
                        , causesCount);
            }

            cellsListInHtmlElements = cellsListInHtmlElements + objCustomCellManager.AppendFooter(objActivity);

            // Cell taps come back as JavaScript alerts, so scripts must be enabled for onJsAlert
            // to be reached.
            myFavOrganizationWebView.getSettings().setJavaScriptEnabled(true);

            myFavOrganizationWebView.setWebChromeClient(new CustomJavaScriptChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // The alert message must be a plain integer ID, or Integer.parseInt throws
                    // NumberFormatException. The details fragment receives only the NGO and a
                    // reference back to this fragment, and objActivity must be a Home for the
                    // cast.
                    Ngo objNgo = getNgo(message);
                    OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                    organizationDetailsFragment.objNgo = objNgo;
                    organizationDetailsFragment.objMyFavOraganizationsFragment = MyFavOraganizationsFragment.this;

                    ((Home)objActivity).addFragment(organizationDetailsFragment, R.id.organizationDetails);
                    // The superclass decides how the alert's JsResult is completed.
                    return super.onJsAlert(view, url, message, result);
                }
            });

            // The asset base URL makes relative references in the generated page resolve against
            // the app's assets folder.
            myFavOrganizationWebView.loadDataWithBaseURL("file:///android_asset/", cellsListInHtmlElements, null, "utf-8", null);
            // Consuming long clicks keeps the WebView from running its own long-press handling.
            myFavOrganizationWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            myFavOrganizationWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Move events are swallowed so the page cannot scroll. Down and up events
                    // still reach the WebView, so taps keep working.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;// we swallow the move event
                }
                    return false;
                }
            });

            myFavOrganizationWebView.setVerticalScrollBarEnabled(false);
            myFavOrganizationWebView.setHorizontalScrollBarEnabled(false);
        }
        else{
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            txtLoadResult.setVisibility(View.VISIBLE);
            myFavOrganizationWebView.setVisibility(View.GONE);
            }

    }

    /**
     * Starts from a placeholder Ngo holding only the parsed ID and replaces it with the matching
     * entry in ngoList. The last match wins when IDs repeat, and with no match the placeholder is
     * returned. For message "5" and IDs 3 and 5, the entry with ID 5 comes back.
     */
    private Ngo getNgo(String message){
        Ngo objNgo = new Ngo();
        objNgo.ID = Integer.parseInt(message);

        for(int i=0;i<ngoList.size();i++){
            if(objNgo.ID == ngoList.get(i).ID) {
                objNgo = this.ngoList.get(i);
            }
        }

        return objNgo;
    }

    /**
     * Escapes &, <, >, and quote characters through TextUtils. A null value is returned as null
     * instead of reaching TextUtils.
     */
    private static String htmlEncode(String text){
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Hides the progress bar and the loading label together.
     */
    private void hideProgressBar(){
        myFavOrganizationProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(View.GONE);
    }

}
