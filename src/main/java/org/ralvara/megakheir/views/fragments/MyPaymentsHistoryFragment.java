/*
 * Shows the current user's donation history in a list. Building the view either sends a history
 * request to MegaKheirClient, with this fragment as listener, or rebinds the list cached from an
 * earlier reply. The reply arrives in getUserDonationHistory, which caches and binds it or shows
 * an error text. While its view exists the fragment observes the shared Globals, and on a language
 * change it detaches and reattaches itself so the view is rebuilt from the cached list.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient;

import java.util.ArrayList;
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
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activityAdapters.MyPaymentHistoryAdapter;

public class MyPaymentsHistoryFragment extends BaseFragment implements MegaKheirClientListener, Observer {

    private View objView;
    private Activity objActivity;

    public ListView lvMyPayments;
    private Globals objGlobals;
    private MyPaymentHistoryAdapter objMyPaymentHistoryAdapter;
    public int previousMotion;
    /**
     * Last successful history reply. It lives on the fragment instance, not the view, so it
     * survives the detach/attach done in update and lets a rebuilt view skip the network call.
     */
    private ArrayList<DonationHistory> donationHistoryList;


    /**
     * txtLoadResult carries the no-results or error text, while the progress bar and txtLoadStatus
     * show the loading state until a reply is handled.
     */
    private TextView txtLoadResult;
    private ProgressBar myPayProgressBar;
    private TextView txtLoadStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objActivity = getActivity();
        initializaView(inflater, container);
        return objView;
    }

    /**
     * Inflates the layout, finds the widgets, starts observing Globals, then picks between a fresh
     * request and the cached list. The addObserver here pairs with deleteObserver in
     * onDestroyView, one registration per view lifetime.
     */
    private void initializaView(LayoutInflater inflater, ViewGroup container) {

        objView = inflater.inflate(R.layout.my_paymens_history, container, false);
        registerBackKey(objActivity, objView);
        Globals.sharedGlobals(objActivity).addObserver(this);
        objGlobals = Globals.sharedGlobals(objActivity);
        lvMyPayments = (ListView) objView.findViewById(R.id.lvMyPaymentHistory);
        txtLoadResult = (TextView) objView.findViewById(R.id.txtMyPaymentLoadResult);
        myPayProgressBar = (ProgressBar) objView.findViewById(R.id.myPaymentProgressBar);
        txtLoadStatus = (TextView) objView.findViewById(R.id.txtMyPaymentLoadStatus);
        txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));
        // A request is made when the shared isNew flag is set or nothing is cached yet, as on
        // first creation; after a language change update clears isNew first, so a cached list is
        // bound directly.
        if (objGlobals.getIsNew() || donationHistoryList == null) {
            MegaKheirClient objMegaKheirClient = new MegaKheirClient(this);
            // The reply comes back through getUserDonationHistory on this fragment, which the
            // client received as its listener.
            objMegaKheirClient.getUserDonationHistory(Globals.AndroidId, "", "");
        } else {
            bindMyPaymentHistoryListView(donationHistoryList);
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

    // When the fragment becomes visible
    @Override
    public void onResume() {

        // title and icon are stored in BaseFragment every time but pushed to the header only when
        // Globals allows header edits; the cast requires the host activity to be Home.
        super.onResume();
        title = getResources().getString(R.string.myPay);
        icon = getResources().getDrawable(R.drawable.my_pay_blue_light);
        if (objGlobals.getIsEditableHeader().equals(Globals.ALLOW)) {
            ((Home) getActivity()).updateHeader(title, icon);
        }
    }

    @Override
    public void onDestroyView() {

        // Stops observing so a destroyed view no longer triggers language-change rebuilds;
        // initializaView registers again when the view is recreated.
        super.onDestroyView();
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    /**
     * OK caches and binds the list, INTERNET_CONNECTION shows the connection error, and every
     * other result shows the server error; error paths leave any earlier cached list in place.
     */
    @Override
    public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> listObjects) {
        if (result.equals(WSClient.Result.OK)) {
            this.donationHistoryList = listObjects;
            bindMyPaymentHistoryListView(listObjects);
        } else if (result.equals(WSClient.Result.INTERNET_CONNECTION)) {
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        } else {
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }

    /**
     * An empty list leaves the no-results text showing; a non-empty one hides that text and gives
     * the ListView a new adapter built from these rows.
     */
    private void bindMyPaymentHistoryListView(ArrayList<DonationHistory> listObjects) {
        hideProgressBar();
        if (!(listObjects.size() > 0)) {
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
        } else {
            txtLoadResult.setVisibility(View.GONE);
            objMyPaymentHistoryAdapter = new MyPaymentHistoryAdapter(objActivity, listObjects, this);
            lvMyPayments.setAdapter(objMyPaymentHistoryAdapter);
        }
    }

    /**
     * Hides only the loading widgets; txtLoadResult keeps its current visibility.
     */
    private void hideProgressBar() {
        myPayProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(View.GONE);
    }

    /**
     * On LANGUAGE_CHANGED, clears isNew, then detaches and reattaches this fragment in one
     * transaction, which destroys and recreates its view so strings reload in the new language.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state. Other notifications are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            objGlobals.setIsNew(false);
            FragmentManager manager = ((FragmentActivity) objActivity).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.detach(this);
            transaction.attach(this);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Stores the flag in the BaseFragment field and enables or disables the list to match.
     */
    @Override
    public void setEnabled(boolean value) {
        this.isEnabeled = value;
        lvMyPayments.setEnabled(value);
    }

    /**
     * The only request this fragment sends is the donation history, so this and the other listener
     * callbacks stay empty to satisfy MegaKheirClientListener.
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
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> listObjects) {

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

    /**
     * Empty: here a new history request only happens when the view is rebuilt.
     */
    @Override
    public void reloadFragment() {

    }
}
