/*
 * Shows every organization returned by the web service as one HTML page in a WebView and opens a
 * details page when an organization is tapped. Creating the view registers the fragment as an
 * observer of the shared Globals and then either asks MegaKheirClient for all NGOs or rebuilds the
 * page from the list cached by an earlier call. The client answers through getAllNGOs, which
 * caches the list and builds the page, or shows an error. Each tapped cell reaches onJsAlert,
 * which looks up the organization with getNgo. A language-change notice detaches and reattaches
 * the fragment so the page is rebuilt in the new language. The observer is removed in
 * onDestroyView.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public class OrganizationFragment extends BaseFragment implements MegaKheirClientListener, Observer {

    /**
     * Root view, inflated again on each onCreateView and returned to the framework.
     */
    private View objView;
    private WebView organizationWebView;
    private TextView txtLoadResult, txtLoadStatus;
    private ProgressBar organizationProgressBar;
    private Globals objGlobals;
    private Activity objActivity;
    /**
     * Last list received with a Result.OK answer. It lives in the fragment instance, not the view,
     * so it survives a detach and reattach. getNgo searches it to resolve tapped IDs.
     */
    private ArrayList<Ngo> ngoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for later callbacks, which use it for resources, the shared Globals and the casts
        // to Home and FragmentActivity.
        objActivity = getActivity();

        InitializaView(inflater, container);

        return objView;
    }

    private void InitializaView(LayoutInflater inflater, ViewGroup container) {

        // Each view creation registers this observer, and onDestroyView removes it, so
        // language-change notices are only handled while a view exists.
        Globals.sharedGlobals(objActivity).addObserver(this);

        // Assumes a connection until the client callback reports otherwise.
        this.isInternetConnected = true;
        objView = inflater.inflate(R.layout.organization, container, false);

        objGlobals = Globals.sharedGlobals(objActivity);

        txtLoadResult = (TextView) objView.findViewById(R.id.txtAllOrganizationsLoadResult);

        organizationProgressBar = (ProgressBar) objView.findViewById(R.id.allOrganizationProgressBar);
        txtLoadStatus = (TextView) objView.findViewById(R.id.txtAllOrganizationLoadStatus);

        // The loading label is set before the request is sent, so it shows while the answer is
        // pending.
        txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));

        organizationWebView = (WebView) objView.findViewById(R.id.organizationWebView);

        // Fetches when Globals flags new data or nothing is cached yet. After a language change,
        // update sets isNew to false, so the reattached view rebuilds the HTML from ngoList in the
        // new language without a network call.
        if (objGlobals.getIsNew() || ngoList == null) {

            new MegaKheirClient(this).getAllNGOs(Globals.AndroidId);

        } else {

            bindOrganizationListView(ngoList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // When a parent is set, both its isEnabeled flag and its setEnabled are switched on before
        // the base class handles the new view.
        if (parent != null) {
            parent.isEnabeled = true;
            parent.setEnabled(true);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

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
        // Unregisters through the activity captured at creation, which pairs with the addObserver
        // call in InitializaView.
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title and icon are read again on every resume, so they follow the current resources.
        title = getResources().getString(R.string.charites);
        icon = getResources().getDrawable(R.drawable.charites_blue);
    }

    /**
     * A Result.OK answer caches and binds the list. INTERNET_CONNECTION and every other result
     * mark the fragment as offline, hide the progress bar and show a message. A failed answer
     * leaves any earlier ngoList in place.
     */
    @Override
    public void getAllNGOs(Result result, ArrayList<Ngo> listOfAllNGOs) {

        if (result.equals(Result.OK))
        {
            this.isInternetConnected=true;
            ngoList = listOfAllNGOs;
            bindOrganizationListView(listOfAllNGOs);
        }
        else  if (result.equals(Result.INTERNET_CONNECTION))
        {
            this.isInternetConnected=false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        }
         else
        {
            this.isInternetConnected = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    /**
     * Builds the HTML list of organizations in the WebView. A cell raises a JavaScript alert carrying the
     * organization ID, which opens the details page of that organization if it has causes.
     */
    private void bindOrganizationListView(ArrayList<Ngo> listOfAllNGOs) {

        // The result text is made visible here and hidden again just below when there is something
        // to show.
        hideProgressBar();

        // An empty list skips the WebView setup and shows the no-results message instead.
        if (listOfAllNGOs.size() > 0)
        {
            txtLoadResult.setVisibility(TextView.GONE);

            CustomCellManager objCustomCellManger = new CustomCellManager();

            String strHTML = objCustomCellManger.AppendHeader(objActivity);

            for (int i = 0; i < listOfAllNGOs.size(); i++) {

                String title = listOfAllNGOs.get(i).Name_AR;
                // Every language other than "ar" gets the English name.
                if (!objGlobals.getLanguage().equals("ar")) {

                    title = listOfAllNGOs.get(i).Name_EN;
                }

                // With CausesCount 3, this gives "3", two non-breaking spaces and then the
                // localized causes text.
                String subTitle = listOfAllNGOs.get(i).CausesCount + "&nbsp;&nbsp;" + objActivity.getResources().getString(R.string.causes_description);

                String logo = listOfAllNGOs.get(i).Logo;

                // The logo and title are HTML-encoded, and null passes through as null. The ID is
                // sent as a decimal string, and that string comes back as the alert message.
                strHTML += objCustomCellManger.AppendCell(objActivity, Integer.toString(listOfAllNGOs.get(i).ID),
                        logo == null ? null : TextUtils.htmlEncode(logo),
                        title == null ? null : TextUtils.htmlEncode(title), subTitle);
            }

            strHTML += objCustomCellManger.AppendFooter(objActivity);

            // JavaScript must be on for the cells' alerts to reach onJsAlert.
            organizationWebView.getSettings().setJavaScriptEnabled(true);
            organizationWebView.setWebChromeClient(new CustomJavaScriptChromeClient(){
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {


                    // Integer.parseInt inside getNgo throws NumberFormatException if the alert
                    // text is not a whole number.
                    Ngo ngo = getNgo(message);

                    // An organization with no causes opens nothing, and the alert only goes
                    // through the base handling.
                    if (ngo.CausesCount > 0)
                    {
                        OrganizationDetailsFragment orgnizationDetailsFragment = new OrganizationDetailsFragment();
                        orgnizationDetailsFragment.objNgo = ngo;

                        ((Home) objActivity).addFragment(orgnizationDetailsFragment, R.id.organizationDetails);
                    }

                    // How the alert is finally answered is left to the base chrome client.
                    return super.onJsAlert(view, url, message, result);
                }
            });
            // The asset base URL lets relative links in the generated HTML load files bundled in
            // the app's assets.
            organizationWebView.loadDataWithBaseURL("file:///android_asset/", strHTML, null, "utf-8", null);
            // Consuming long clicks keeps the WebView's default long-press behavior from starting.
            organizationWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            // Swallow move events so the WebView itself does not scroll.
            final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only move events are consumed, so down and up still reach the page and taps
                    // still fire the cell alerts.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            };
            organizationWebView.setOnTouchListener(onTouchListener);

            organizationWebView.setVerticalScrollBarEnabled(false);
            organizationWebView.setHorizontalScrollBarEnabled(false);
        }
        else {
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            txtLoadResult.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Linear scan of ngoList, which must be non-null. When IDs repeat, the last match wins. With
     * no match, it returns a fresh Ngo that holds only the parsed ID, with every other field at
     * its default.
     */
    public Ngo getNgo(String ID)
    {
        Ngo ngo = new Ngo();
        ngo.ID = Integer.parseInt(ID);
        for (int i = 0; i < ngoList.size(); i++)
        {
            if (ngo.ID == ngoList.get(i).ID)
            {
                ngo = ngoList.get(i);
            }
        }

        return  ngo;
    }

    /**
     * Swaps the loading indicator and label for the result text.
     */
    private void hideProgressBar() {

        txtLoadResult.setVisibility(TextView.VISIBLE);
        organizationProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(TextView.GONE);
    }

    /**
     * Only reloadFragment uses this, to bring the loading state back before a refetch.
     */
    private void showProgressBar() {

        txtLoadResult.setVisibility(TextView.GONE);
        organizationProgressBar.setVisibility(View.VISIBLE);
        txtLoadStatus.setVisibility(TextView.VISIBLE);
    }

    /**
     * Always refetches, ignoring both the cache and the isNew flag. The answer arrives in
     * getAllNGOs.
     */
    @Override
    public void reloadFragment() {

        showProgressBar();
        new MegaKheirClient(this).getAllNGOs(Globals.AndroidId);
    }

    @Override
    public void setEnabled (boolean enable) {
        isEnabeled = enable;
    }

    @Override
    public void update(Observable observable, Object data) {

        // Compares by identity with the enum constant, and every other notification is ignored.
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {

            // Clearing isNew makes the recreated view reuse ngoList instead of fetching again.
            objGlobals.setIsNew(false);
            FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            // Allowing state loss lets the detach and reattach run even after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * This fragment only sends getAllNGOs requests, so this and the other listener callbacks below
     * do nothing.
     */
    @Override
    public void sendUserFeedback(Result result, String errorMsg) {

    }

    @Override
    public void getAllNews(Result result, ArrayList<News> listOfNews) {

    }

    @Override
    public void getNews(Result result, ArrayList<News> listOfNews) {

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
    public void getAllNGOsByID(Result result, ArrayList<Ngo> listOfAllNGOs) {

    }

    @Override
    public void getActiveAndInactiveNGOs(Result result, ArrayList<Ngo> listOfActiveAndInactiveNGOs) {

    }

    @Override
    public void getCauseById(Result result, ArrayList<Cause> listOfCauses) {

    }

    @Override
    public void getAllAchievements(Result result, ArrayList<Achievement> listOfAchievements) {

    }

    @Override
    public void getAchievements(Result result, ArrayList<Achievement> listOfAchievements) {

    }

    @Override
    public void getNewsAndAchievementCounter(Result result, int newsCount, int achievementCount) {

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
    public void getUserRecentDonations(Result result, ArrayList<Cause> listOfCauses) {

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
}
