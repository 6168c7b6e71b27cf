/*
 * Shows one NGO's achievements in a list inside an organization details screen, loads them from
 * the web service, and opens a details fragment when an item is tapped. Creating the view asks
 * MegaKheirClient for objNgo's achievements. The result comes back later through the
 * getAchievements listener callback, which either binds the list or shows a message. The parent
 * OrganizationDetailsFragment owns the progress bar and an enabled flag that gates taps, so objNgo
 * and that parent must both be set before the view is created.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activityAdapters.AchievementAdapter;

public class OrganizationAchievementsFragment extends BaseFragment implements MegaKheirClientListener{


    /**
     * Shows the connection error, server error or no-results message in place of data.
     */
    private TextView txtLoadResult;
    private Activity objActivity;
    private AchievementAdapter objAchievementAdapter  ;

    /**
     * Cache of the last successful fetch, kept across view recreations so the list can be rebound
     * without a new request.
     */
    private  ArrayList<Achievement> avhievementsList ;
    public ListView lvOrganizationAchievements;
    /**
     * Parent fragment that must be assigned before onCreateView. Its progress bar and isEnabeled
     * flag are used throughout.
     */
    public OrganizationDetailsFragment objOrganizationDetailsFragment;
    /**
     * NGO whose ID is sent with each achievements request. While it is null, no view is built.
     */
    public Ngo objNgo ;
     private View objView;
    /**
     * Y coordinates of the last down and up touch events, shared between separate onTouch calls to
     * tell a tap from a scroll.
     */
    private int actionUpAxisY ,actionDownAxisY;
    /**
     * Set to true on initialization and on a successful fetch. Set to false on any failed fetch.
     */
    public Boolean isInternetConnected;
    private Globals objGlobals;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objActivity = getActivity(); // Activity that contains this fragment.
        // When objNgo is null, initializeView is skipped and objView is returned unchanged, which
        // is null on the first creation.
        if (objNgo != null)
            this.initializeView(inflater, container);

        return objView;
    }

    /**Initialize all views declared in this class.
     * @param inflater
     * @param container
     */
    private void initializeView(LayoutInflater inflater, ViewGroup container) {
        objView = inflater.inflate(R.layout.organization_achievements, container, false);
        isInternetConnected= true;
        objGlobals = Globals.sharedGlobals(objActivity);

        lvOrganizationAchievements = (ListView) objView.findViewById(R.id.lvOrganizationAchievements);
        txtLoadResult= (TextView)objView.findViewById(R.id.txtOrganizationAchievementsLoadResult);
        // The progress bar stays visible until bindAchievementListView or a failed callback hides
        // it.
        objOrganizationDetailsFragment.showProgressBarWithLoadStatus();
        // Fetch again when the globals flag new data or nothing is cached yet. Otherwise reuse the
        // cached list without a network call.
        if  (objGlobals.getIsNew() || avhievementsList == null) {
            new MegaKheirClient(this).getAchievements(objNgo.ID, Globals.AndroidId);

        } else
           this.bindAchievementListView(avhievementsList);
    }


    /**
     * Manual retry: clears the previous message and repeats the same request. This relies on
     * initializeView having already set txtLoadResult and the list view.
     */
    public void reloadAchievementFragment() {
        txtLoadResult.setVisibility(View.GONE);
        objOrganizationDetailsFragment.showProgressBarWithLoadStatus();
        new MegaKheirClient(this).getAchievements(objNgo.ID, Globals.AndroidId);
    }

    @Override
    public void getAchievements(WSClient.Result result, ArrayList<Achievement>  acheivementsList) {
        // Any result other than OK or INTERNET_CONNECTION is reported as a server error.
        if (result.equals(WSClient.Result.OK)) {

            isInternetConnected = true;
            // Caching here is what lets initializeView skip the request next time.
            this.avhievementsList = acheivementsList ;
            this.bindAchievementListView(acheivementsList);

        } else if (result.equals(WSClient.Result.INTERNET_CONNECTION)) {
            isInternetConnected = false;
            objOrganizationDetailsFragment.hideProgressBar();
            txtLoadResult.setVisibility(View.VISIBLE);
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        } else {
            isInternetConnected = false;
            objOrganizationDetailsFragment.hideProgressBar();
            txtLoadResult.setVisibility(View.VISIBLE);
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }


    /**
     * bind the Achievements returns from the webservice to  fill the list view
     *
     * @param acheivementsList
     */
    private void bindAchievementListView(final ArrayList<Achievement> acheivementsList) {
        // Called with a non-null list, either from a successful callback or from the cache.
        objOrganizationDetailsFragment.hideProgressBar();

        if (acheivementsList.size() > 0) {
            //if the list has results
            txtLoadResult.setVisibility(View.GONE);
            lvOrganizationAchievements.setVisibility(View.VISIBLE);

            //bind the achievements
            objAchievementAdapter = new AchievementAdapter(objActivity, acheivementsList);
            lvOrganizationAchievements.setAdapter(objAchievementAdapter);

            // The listener detects taps itself instead of using an item click listener. It returns
            // false, so the ListView still receives every event and can scroll normally.
            lvOrganizationAchievements.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View listView, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        actionDownAxisY = (int) event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        actionUpAxisY = (int) event.getY();
                        // A tap is a vertical move shorter than Globals.MAX_YAXIS_LENGHT in either
                        // direction. For example, down at y 100 and up at y 160 gives 60 and minus
                        // 60, so it counts as a tap only if the limit is above 60.
                        if (((actionUpAxisY - actionDownAxisY) < Globals.MAX_YAXIS_LENGHT) && ((actionDownAxisY - actionUpAxisY) < Globals.MAX_YAXIS_LENGHT)) {
                            // Taps are ignored while the parent is disabled, for example after an
                            // item has already been opened.
                            if (objOrganizationDetailsFragment.isEnabeled) {
                                Rect rect = new Rect();
                                int childCount = lvOrganizationAchievements.getChildCount();
                                int[] listViewCoords = new int[2];
                                lvOrganizationAchievements.getLocationOnScreen(listViewCoords);
                                // Raw screen coordinates minus the list's screen position give
                                // list-relative coordinates, which match the child hit rectangles.
                                // For example, a list at screen (0, 200) and a touch at (50, 350)
                                // gives (50, 150).
                                int x = (int) event.getRawX() - listViewCoords[0];
                                int y = (int) event.getRawY() - listViewCoords[1];
                                View child = null;
                                for (int i = 0; i < childCount; i++) {
                                    View listItem = lvOrganizationAchievements.getChildAt(i);
                                    listItem.getHitRect(rect);
                                    // Every visible row is deselected. If rectangles overlap, the
                                    // last row containing the point wins.
                                    listItem.setSelected(false);
                                    if (rect.contains(x, y)) {
                                        child = listItem;
                                    }
                                }
                                if (child != null) {
                                    // The child index counts only visible rows, so it is mapped to
                                    // the adapter position to index the data list correctly after
                                    // scrolling.
                                    int position = lvOrganizationAchievements.getPositionForView(child);
                                    child.setSelected(true);
                                    addAchievementDetailsFragment(acheivementsList, position);
                                    // Dissable all the listviews inside the fragment when one select any thing inside
                                    setEnabled(false);
                                }
                            }
                        }
                    }
                    return false;
                }
            });

        } else {
            //if the list has no results
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            // The list is kept visible even when empty, and the no-results text is shown alongside
            // it.
            lvOrganizationAchievements.setVisibility(View.VISIBLE);
            txtLoadResult.setVisibility(View.VISIBLE);
        }
    }


    //<editor-fold desc="Navigation">

    /**
     * open the achievement details fragment when the user press any achievement
     * @param acheivementsList the Achievements that the user can select from
     * @param position the position of the selected Achievements
     */
    private void addAchievementDetailsFragment(ArrayList<Achievement> acheivementsList, int position) {
        // The details fragment receives the selected achievement through its public field before
        // it is added.
        AchievementDetailsFragment objAchievementDetailsFragment = new AchievementDetailsFragment();
        objAchievementDetailsFragment.objAchievement = acheivementsList.get(position);

        // add the fragment
        ((Home) objActivity).addFragment(objAchievementDetailsFragment, objOrganizationDetailsFragment, R.id.detailsView);
        // Bring the Details View to the front
        objActivity.findViewById(R.id.detailsView).bringToFront();
    }
    //</editor-fold>




    @Override
    public void setEnabled(boolean val) {
        // dissable or enable the fragment. all the listviews inside the fragment will be desabled or enabled

        isEnabeled= val;
        // isEnabeled is inherited state read by other code. Disabling the list stops it from
        // reacting until something re-enables the fragment.
        lvOrganizationAchievements.setEnabled(val);
    }




    /**
     * This fragment only issues the achievements request, so the remaining listener callbacks,
     * from here to the end of the class, are left empty.
     */
    @Override
    public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> Ngos) {

    }

    @Override
    public void addToUserFavoriteNGOs(WSClient.Result result, String response) {

    }

    @Override
    public void addToFavoriteCauses(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteCauses(WSClient.Result result, String response) {

    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    @Override
    public void getUserSubscriptions(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    @Override
    public void getCauses(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    @Override
    public void addToSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void updateSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteNGOs(WSClient.Result result, String response) {

    }

    @Override
    public void getUserDonations(WSClient.Result result, ArrayList<Donation> Donations) {

    }

    @Override
    public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> Donations) {

    }

    @Override
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    @Override
    public void sendUserFeedback(WSClient.Result result, String response) {

    }

    /**
     * Empty. Retrying a load is done through reloadAchievementFragment instead.
     */
    @Override
    public void reloadFragment() {

    }

    @Override
    public void getNewsAndAchievementCounter(WSClient.Result result, int newsCount, int achievementsCount) {

    }

    @Override
    public void getNews(WSClient.Result result, ArrayList<News> News) {

    }

    @Override
    public void getRandomCauses(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    /**
     * Empty. Achievements for a single NGO arrive through getAchievements above.
     */
    @Override
    public void getAllAchievements(WSClient.Result result, ArrayList<Achievement> Achievements) {

    }

    @Override
    public void getAllCauses(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    @Override
    public void getAllNGOs(WSClient.Result result, ArrayList<Ngo> Ngos) {

    }

    @Override
    public void getAllNews(WSClient.Result result, ArrayList<News> News) {

    }

    @Override
    public void getAllNGOsByID(WSClient.Result result, ArrayList<Ngo> Ngos) {

    }

    @Override
    public void getCauseById(WSClient.Result result, ArrayList<Cause> Causes) {

    }

    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result result, ArrayList<Ngo> Ngos) {

    }

    /**
     * Empty like the other unused callbacks. Any new request made from this fragment would need
     * its matching callback filled in.
     */
    @Override
    public void removeFromFavoriteNGO(WSClient.Result result, String response) {

    }


}
