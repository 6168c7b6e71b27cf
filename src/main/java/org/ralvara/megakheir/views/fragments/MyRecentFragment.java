/*
 * Shows the user's recent donation causes as HTML cells in a WebView and opens an organization's
 * details when a cell raises a JavaScript alert. Building the view either requests recent
 * donations from MegaKheirClient or reuses the cause list cached from an earlier reply.
 * getUserRecentDonations caches the list and hands it to bindOrganizationListView, which builds
 * the page from CustomCellManager's header, cells and footer. The alert message carries an NGO id
 * that getNgo turns back into an Ngo from the cached causes for OrganizationDetailsFragment. A
 * language change rebuilds the view through a detach/attach, and reloadFragment repeats the
 * request.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class MyRecentFragment extends BaseFragment implements MegaKheirClientListener, Observer {

    private View objView;
    private Activity objActivity;
    public WebView myRecentWebView;
    private Globals objGlobals;
    /**
     * Causes from the last OK reply, kept on the fragment instance so a rebuilt view can bind
     * without a request; getNgo reads it when a cell is tapped.
     */
    private ArrayList<Cause> causesList;
    private TextView txtLoadResult;
    private ProgressBar myRecentProgressBar;
    private TextView txtLoadStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objActivity = getActivity();
        initializaView(inflater, container);
        return objView;
    }

    /**
     * Registers with Globals first; the matching deleteObserver is in onDestroyView.
     */
    private void initializaView(LayoutInflater inflater, ViewGroup container) {
        Globals.sharedGlobals(objActivity).addObserver(this);
        // Starts true and is set false only by a failed reply in getUserRecentDonations.
        isInternetConnected = true;
        objView = inflater.inflate(R.layout.my_recent, container, false);
        objGlobals = Globals.sharedGlobals(objActivity);
        myRecentWebView = (WebView) objView.findViewById(R.id.myRecentWebView);
        txtLoadResult = (TextView) objView.findViewById(R.id.txtMyRecentLoadResult);
        myRecentProgressBar = (ProgressBar) objView.findViewById(R.id.myRecentProgressBar);
        txtLoadStatus = (TextView) objView.findViewById(R.id.txtMyRecentLoadStatus);
        txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));
        // Fetches when isNew is set or nothing is cached; otherwise the cached causes are rendered
        // straight away, as after a language-change rebuild.
        if (objGlobals.getIsNew() || causesList == null) {
            MegaKheirClient objMegaKheirClient = new MegaKheirClient(MyRecentFragment.this);
            objMegaKheirClient.getUserRecentDonations(Globals.AndroidId);
        } else {
            bindOrganizationListView(causesList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When a parent fragment is set, it is switched back to enabled, through its field and its
        // setEnabled, as soon as this view exists.
        if(parent != null) {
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
    public void onDestroyView() {
        super.onDestroyView();
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    // When the fragment becomes visible
    @Override
    public void onResume() {

        super.onResume();
        // Here title and icon are assigned only when header edits are allowed, then pushed to the
        // header; the cast requires the host activity to be Home.
        if (objGlobals.getIsEditableHeader().equals(Globals.ALLOW)) {
            title = getResources().getString(R.string.charites);
            icon = getResources().getDrawable(R.drawable.charites_blue);
            ((Home) objActivity).updateHeader(title, icon);
        }
    }

    /**
     * OK marks the connection up, then caches and binds the list. INTERNET_CONNECTION and any
     * other result mark it down, stop the spinner and show the connection or server error. A
     * failed reply leaves an older cached list in place.
     */
    @Override
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> listObjects) {
        if (result.equals(WSClient.Result.OK)) {
            isInternetConnected = true;
            this.causesList = listObjects;
            bindOrganizationListView(listObjects);
        } else if (result.equals(WSClient.Result.INTERNET_CONNECTION)) {
            isInternetConnected = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        }
        else {
            isInternetConnected = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    /**
     * Builds one HTML page: header, then one cell per cause keyed by its NGOID, then footer. For
     * causes with NGOID 5 and 12 the page is header + cell("5") + cell("12") + footer.
     */
    private void bindOrganizationListView(ArrayList<Cause> list) {
        hideProgressBar();
        // An empty list shows the no-results text and leaves the WebView untouched.
        if (!(list.size() > 0)) {
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            txtLoadResult.setVisibility(View.VISIBLE);
        } else {
            txtLoadResult.setVisibility(View.GONE);
            CustomCellManager objCustomCellManager = new CustomCellManager();
        String bodyBegin = objCustomCellManager.AppendHeader(getContext());
            String body = "";
            for (int i = 0; i < list.size(); i++) {
                // Arabic names are the default; any language other than "ar" switches both title
                // and description to the English fields.
                String title = list.get(i).NGOName_AR;
                String desc = list.get(i).Name_AR;
                if (!objGlobals.getLanguage().equals("ar")) {
                    title = list.get(i).NGOName_EN;
                    desc = list.get(i).Name_EN;
                }
                // Every value placed in the HTML is escaped first, so names containing characters
                // such as < or & do not break the markup. For example, "A&B" becomes "A&amp;B".
                // Null stays null.
                body += objCustomCellManager.AppendCell(getContext(), Integer.toString(list.get(i).NGOID), htmlText(list.get(i).NGOLogoURL), htmlText(title), htmlText(desc));
            }
            String bodyEnd = objCustomCellManager.AppendFooter(getContext());
            body = bodyBegin + body + bodyEnd;
            // JavaScript has to be on for alert() calls in the page to reach onJsAlert below.
            myRecentWebView.getSettings().setJavaScriptEnabled(true);
            myRecentWebView.setWebChromeClient(new CustomJavaScriptChromeClient() {
                // Handling input event
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                    // The alert message is taken as the tapped cell's NGO id; a message that isn't
                    // an integer makes getNgo throw NumberFormatException. The details fragment is
                    // added to Home's organizationDetails container before the inherited alert
                    // handling runs.
                    Ngo objNgo = getNgo(message);
                    OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                    organizationDetailsFragment.objNgo = objNgo;
                    ((Home) objActivity).addFragment(organizationDetailsFragment, R.id.organizationDetails);
                    return super.onJsAlert(view, url, message, result);
                }
            });
            // Relative URLs in the generated HTML resolve against the app's assets folder, and the
            // null MIME type makes the WebView treat the data as text/html.
            myRecentWebView.loadDataWithBaseURL("file:///android_asset/", body, null, "utf-8", null);

            // Consuming long presses stops the WebView's own long-press handling, such as text
            // selection, from starting.
            myRecentWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            // Move events are consumed so the page can't be dragged or scrolled, while down and up
            // events still reach the WebView and taps on cells keep working.
            myRecentWebView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            myRecentWebView.setVerticalScrollBarEnabled(false);
            myRecentWebView.setHorizontalScrollBarEnabled(false);
        }
    }

    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Starts with an Ngo holding only the parsed id and replaces it with a full copy for each
     * cause whose NGOID matches, so the last match wins. For example, "12" with causes NGOID 5 and
     * 12 returns the copy of the second cause; with no match only the id is set. Both paths into
     * bindOrganizationListView set causesList first, so it is filled before any cell exists.
     */
    private Ngo getNgo(String message) {
        Ngo objNgo = new Ngo();
        objNgo.ID = Integer.parseInt(message);
        for (int i = 0; i < causesList.size(); i++) {
            if (objNgo.ID == causesList.get(i).NGOID) {
                objNgo = initializeNgoObject(causesList.get(i));
            }
        }
        return  objNgo;
    }

    /**
     * Copies only the NGO id, names, descriptions and logo URL from the cause; other Ngo fields
     * keep their defaults.
     */
    private Ngo initializeNgoObject(Cause objCause) {
        Ngo objNgo = new Ngo();
        objNgo.ID = objCause.NGOID;
        objNgo.Name_EN = objCause.NGOName_EN;
        objNgo.Name_AR = objCause.NGOName_AR;
        objNgo.Description_EN = objCause.NGODescription_EN;
        objNgo.Description_AR = objCause.NGODescription_AR;
        objNgo.Logo = objCause.NGOLogoURL;
        return objNgo;
    }

    /**
     * Unlike the payments fragment's version, also makes txtLoadResult visible, so the text set
     * next by the caller shows.
     */
    private void hideProgressBar() {
        txtLoadResult.setVisibility(View.VISIBLE);
        myRecentProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(View.GONE);
    }

    /**
     * Puts the view back into its loading state; reloadFragment calls it before re-requesting.
     */
    private void showProgressBar() {
        txtLoadResult.setVisibility(View.GONE);
        myRecentProgressBar.setVisibility(View.VISIBLE);
        txtLoadStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the flag in BaseFragment and enables or disables the WebView to match.
     */
    @Override
    public void setEnabled(boolean value) {
        this.isEnabeled = value;
        myRecentWebView.setEnabled(value);
    }

    /**
     * On LANGUAGE_CHANGED, clears isNew and detaches then reattaches this fragment, recreating the
     * view. With causesList cached, initializaView then renders the page in the new language
     * without a request. commitAllowingStateLoss keeps the commit from failing after the
     * activity's state is saved.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            objGlobals.setIsNew(false);
            FragmentManager manager = ((FragmentActivity)objActivity).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.detach(this);
            transaction.attach(this);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Always fetches again, ignoring the cache and isNew; the reply replaces causesList and
     * rebinds through getUserRecentDonations.
     */
    @Override
    public void reloadFragment() {
        showProgressBar();
        MegaKheirClient objMegaKheirClient = new MegaKheirClient(MyRecentFragment.this);
        objMegaKheirClient.getUserRecentDonations(Globals.AndroidId);
    }

    /**
     * Only getUserRecentDonations is requested here, so this and the other callbacks stay empty to
     * satisfy MegaKheirClientListener.
     */
    @Override
    public void getNews(WSClient.Result result, ArrayList<News> listObjects) {

    }

    @Override
    public void getCauses(WSClient.Result result, ArrayList<Cause> listObjects) {

    }

    @Override
    public void getCauseById(WSClient.Result result, ArrayList<Cause> listObjects) {

    }

    @Override
    public void getRandomCauses(WSClient.Result result, ArrayList<Cause> listObjects) {

    }

    @Override
    public void getAchievements(WSClient.Result result, ArrayList<Achievement> listObjects) {

    }

    @Override
    public void getUserDonations(WSClient.Result result, ArrayList<Donation> listObjects) {

    }

    @Override
    public void getAllCauses(WSClient.Result result, ArrayList<Cause> listObjects) {

    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> listObjects) {

    }

    @Override
    public void addToFavoriteCauses(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteCauses(WSClient.Result result, String response) {

    }

    @Override
    public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> listObjects) {

    }

    @Override
    public void addToUserFavoriteNGOs(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteNGOs(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteNGO(WSClient.Result result, String response) {

    }

    @Override
    public void getUserSubscriptions(WSClient.Result result, ArrayList<Cause> listObjects) {

    }

    @Override
    public void addToSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void updateSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void sendUserFeedback(WSClient.Result result, String response) {

    }

    @Override
    public void getNewsAndAchievementCounter(WSClient.Result WSResult, int responseNews, int responseAchievement) {

    }

    @Override
    public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> listObjects) {
        
    }

    @Override
    public void getAllNGOs(WSClient.Result result, ArrayList<Ngo> listObjects) {

    }

    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result WSResult, ArrayList<Ngo> listObjects) {

    }

    @Override
    public void getAllAchievements(WSClient.Result WSResult, ArrayList<Achievement> listObjects) {

    }

    @Override
    public void getAllNews(WSClient.Result WSResult, ArrayList<News> listObjects) {

    }
    @Override
    public void getAllNGOsByID(WSClient.Result result, ArrayList<Ngo> ngoList) {

    }
}
