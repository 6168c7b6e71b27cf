/*
 * Shows the news feed as one generated HTML page in a WebView, with a spinner that filters it by
 * organization. When the view is created, the fragment registers as an observer of the shared
 * Globals. It then either requests all news through MegaKheirClient or rebinds the list it already
 * holds. The reply arrives in getAllNews, which caches the full list in allNewsList and renders
 * it; spinner picks filter that cached list and re-render it, and a JavaScript alert raised from a
 * rendered cell opens the matching news details. Globals notifications either rebuild the whole
 * view after a language change or refresh the spinner's organization list when an API call ends.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import org.ralvara.megakheir.views.activityAdapters.OrganizationFilterAdapter;

public class NewsFragment extends BaseFragment implements MegaKheirClientListener, Observer {
    private View objView;
    private WebView newsWebView;
    private Activity objActivity;
    private Globals objGlobals;
    /**
     * Full, unfiltered reply of the last successful getAllNews call, null until then; filtering
     * and getNews both read it, and it survives a detach/attach cycle so a rebuilt view can rebind
     * it without a new request.
     */
    private ArrayList<News> allNewsList;
    private ScrollView newsScrollView;
    private TextView txtLoadResult;
    private ProgressBar newsProgressBar;
    private TextView txtLoadStatus;
    private OrganizationFilterAdapter objOrganizationFilterAdapter;
    private Spinner spinnerFilter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        objActivity = getActivity();
        initializeView(inflater, container);
        return objView;
    }

    private void initializeView(LayoutInflater inflater, ViewGroup container) {

        // The observer is added here and removed in onDestroyView, so each view creation pairs
        // with one removal and a detach/attach cycle does not leave two registrations.
        Globals.sharedGlobals(objActivity).addObserver(this);

        objView = inflater.inflate(R.layout.news, container, false);
        objGlobals = Globals.sharedGlobals(objActivity);
        // Assumed connected until a getAllNews reply says otherwise.
        isInternetConnected = true;


        registerBackKey(objActivity, objView);

        newsScrollView = (ScrollView) objView.findViewById(R.id.newsScrollView);
        newsWebView = (WebView) objView.findViewById(R.id.newsWebView);
        spinnerFilter = (Spinner) objView.findViewById(R.id.newsFilter);

        txtLoadResult = (TextView) objView.findViewById(R.id.txtAllNewsLoadResult);
        newsProgressBar = (ProgressBar) objView.findViewById(R.id.allNewsProgressBar);
        txtLoadStatus = (TextView) objView.findViewById(R.id.txtAllNewsLoadStatus);
        // The loading text shows until hideProgressBar runs, which happens once any reply or
        // cached list is bound.
        txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));

        // The adapter is built from whatever NGO list Globals holds at this moment; update
        // rebuilds it when an API call ends, since the list may not be filled yet.
        objOrganizationFilterAdapter = new OrganizationFilterAdapter(objActivity, objGlobals.getNgoList());
        spinnerFilter.setAdapter(objOrganizationFilterAdapter);
        spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Ngo objNGO = (Ngo) spinnerFilter.getItemAtPosition(position);
                // Index 1 of the NGO list is checked because an ID of -1 there appears to mark a
                // list that has not been loaded yet; a list with only the "all" entry is loaded
                // and empty. The allNewsList null check stops filtering before the first
                // getAllNews reply arrives.
                if((objGlobals.getNgoList().size() < 2 || objGlobals.getNgoList().get(1).ID != -1) && allNewsList!= null){
                    bindNewsListView(filteredNews(objNGO,allNewsList));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // A fresh request is made when Globals marks the data as new or nothing is cached; after a
        // language change update clears the new flag, so the rebuilt view reuses allNewsList and
        // only re-renders the titles in the new language.
        if (objGlobals.getIsNew() || allNewsList == null)
            new MegaKheirClient(NewsFragment.this).getAllNews(Globals.AndroidId);
        else bindNewsListView(allNewsList);

    }

    /**
     * Returns a new list and never null: an organization ID of 0 keeps every item, and any other
     * ID keeps only items whose NGOID equals it. For example, organization 3 against items with
     * NGOIDs 3, 5 and 3 yields the two items from organization 3, while a null input list yields
     * an empty list, which bindNewsListView shows as no results.
     */
    public ArrayList<News> filteredNews(Ngo objNGO , ArrayList<News> NewsList)
    {
        ArrayList<News> filteredList = new ArrayList<>();
        if( NewsList != null)
        {
            if (objNGO.ID == 0) filteredList.addAll(NewsList);
            else
            {
                for (News objNews: NewsList)
                {
                    if( objNews.NGOID == objNGO.ID)
                        filteredList.add(objNews);
                }

            }
        }

        return filteredList;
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
        // After this the fragment receives no Globals notifications until its view is created
        // again.
        Globals.sharedGlobals(objActivity).deleteObserver(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Title and icon go into base fields, but the header in Home is only changed when Globals
        // allows editing it.
        title = getResources().getString(R.string.news);
        icon = getResources().getDrawable(R.drawable.news_blue);

        if (objGlobals.getIsEditableHeader().equals(Globals.ALLOW)) {
            ((Home) objActivity).updateHeader(title, icon);
        }
    }





    @Override
    public void getAllNews(WSClient.Result eResult, final ArrayList<News> oResultObject) {
        // On OK the reply is copied into allNewsList so later filtering works on the full set, and
        // the unfiltered reply is rendered whatever organization the spinner shows. A connection
        // failure and any other result both hide the progress indicator and mark the fragment
        // offline, differing only in the message set.
        if (eResult.equals(WSClient.Result.OK)) {
            isInternetConnected = true;
            allNewsList = new ArrayList<News>();
            allNewsList.addAll(oResultObject);
            bindNewsListView(oResultObject);


        } else if (eResult.equals(WSClient.Result.INTERNET_CONNECTION)) {
            isInternetConnected = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
        } else {
            isInternetConnected = false;
            hideProgressBar();
            txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
        }
    }


    //region----- Helpers ------

    private void bindNewsListView(ArrayList<News> oResultObject) {

        // Builds the whole page as one HTML string: the header, then one cell per item carrying
        // its ID, logo URL, title and date, then the footer. An empty list hides the scroll view
        // and shows the no-results text instead.
        hideProgressBar();

        if (oResultObject.size() > 0) {
            txtLoadResult.setVisibility(View.GONE);
            newsScrollView.setVisibility(View.VISIBLE);
            final CustomCellManager objCustomCellManager = new CustomCellManager();
            String strFullHtml = objCustomCellManager.AppendHeader(getContext());
            for (int i = 0; i < oResultObject.size(); i++) {

                String newsTitle = oResultObject.get(i).title_AR;

                // Any language other than "ar" falls back to the English title.
                if (!objGlobals.getLanguage().equals("ar")) {
                    newsTitle = oResultObject.get(i).title_EN;
                }

                // Logo URL, title and date are HTML-escaped before they go into the generated markup.
                strFullHtml += objCustomCellManager.AppendCell(getContext(),  Integer.toString(oResultObject.get(i).ID), htmlText(oResultObject.get(i).NGOLogoURL), htmlText(newsTitle), htmlText(oResultObject.get(i).Date));

            }

            strFullHtml += objCustomCellManager.AppendFooter(getContext());


            final WebSettings objWebSettings = newsWebView.getSettings();
            // JavaScript is enabled because the cells report taps back through alert, and the
            // chrome client below treats the alert message as a news ID.
            objWebSettings.setJavaScriptEnabled(true);

            newsWebView.setWebChromeClient(new CustomJavaScriptChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String newsId, final JsResult result) {

                    // The alert message is looked up as a news ID, the details fragment is added
                    // over newsLayout, and the base handler then deals with the alert result.
                    News newsObject = getNews(newsId);

                    NewsDetailsFragment objNewsDetails = new NewsDetailsFragment();
                    objNewsDetails.objNews = newsObject;
                    ((Home) objActivity).addFragment(objNewsDetails, R.id.newsLayout);

                    return super.onJsAlert(view, url, newsId, result);
                }
            });

            // The asset base URL lets the generated markup refer to files in the app's assets
            // folder by relative path.
            newsWebView.loadDataWithBaseURL("file:///android_asset/", strFullHtml, null, "utf-8", null);

            // Consuming long clicks stops the WebView's default long-press handling.
            newsWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            newsWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Drag moves are consumed so the WebView does not scroll on its own; other
                    // actions, such as taps, still reach it and can trigger the cells' scripts.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }

                    return false;
                }
            });


            newsWebView.setVerticalScrollBarEnabled(false);
            newsWebView.setHorizontalScrollBarEnabled(false);

        } else {
            txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
            txtLoadResult.setVisibility(View.VISIBLE);
            newsScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps null as null rather than encoding it, so a missing field stays missing. The
     * achievements list escapes its cells with it too.
     */
    static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Linear search of allNewsList by ID. When several items share the ID the last one wins, and
     * when none match the result is a new News carrying only the parsed ID. A message that is not
     * a decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    private News getNews(String newsId){

        News objNews = new News();
        objNews.ID = Integer.parseInt(newsId);

        for (int i = 0; i < allNewsList.size(); i++) {
            if (objNews.ID == allNewsList.get(i).ID) {
                objNews = allNewsList.get(i);
            }
        }

        return objNews;

    }

    private void showProgressBar() {
        // Clears any earlier result message so only the loading indicator shows while a request
        // runs.
        txtLoadResult.setVisibility(View.GONE);
        newsProgressBar.setVisibility(View.VISIBLE);
        txtLoadStatus.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        newsProgressBar.setVisibility(View.GONE);
        txtLoadStatus.setVisibility(View.GONE);
    }

//endregion


    @Override
    public void addToFavoriteCauses(WSClient.Result eResult, String oResultObject) {

    }

    @Override
    public void removeFromFavoriteCauses(WSClient.Result eResult, String oResultObject) {

    }

    @Override
    public void getCauses(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }

    @Override
    public void getUserFavoriteNGOs(WSClient.Result eResult, ArrayList<Ngo> oResultObject) {

    }

    @Override
    public void addToUserFavoriteNGOs(WSClient.Result eResult, String oResultObject) {

    }

    @Override
    public void removeFromFavoriteNGOs(WSClient.Result eResult, String oResultObject) { }

    @Override
    public void update(Observable observable, Object data) {
        // Detaching and reattaching in one transaction destroys and recreates the view, so
        // onCreateView runs again with the fragment's fields intact; commitAllowingStateLoss lets
        // this run even after the activity state has been saved.
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {

            // Make the fragment reload all its WebViews with the updated language
            objGlobals.setIsNew(false);
            FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            ft.commitAllowingStateLoss();
        } else if (data == Constants.BindTriggersEnum.API_CALL_END) {


            // When an API call ends, the spinner is rebuilt from the current NGO list, which may
            // have been empty when the view was created. As in the first listener, nothing is
            // bound before the first getAllNews reply arrives.
            ArrayList<Ngo> ngoList = Globals.sharedGlobals(objActivity).getNgoList();
            objOrganizationFilterAdapter = new OrganizationFilterAdapter(objActivity, ngoList);
            spinnerFilter.setAdapter(objOrganizationFilterAdapter);
            spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if((objGlobals.getNgoList().size() < 2 || objGlobals.getNgoList().get(1).ID != -1) && allNewsList != null){
                        Ngo objNGO = (Ngo) spinnerFilter.getItemAtPosition(position);
                        bindNewsListView(filteredNews(objNGO,allNewsList));

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    @Override
  public void   removeFromFavoriteNGO(WSClient.Result eResult, String oResultObject)
    {

    }

    @Override
    public void getUserRecentDonations(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }
    @Override
    public void getUserDonationHistory(WSClient.Result eResult, ArrayList<DonationHistory> oResultObject) {

    }

    @Override
    public void getAllCauses(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }

    @Override
    public void getRandomCauses(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }

    @Override
    public void getCauseById(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }


    @Override
    public void getAllNGOs(WSClient.Result eResult, ArrayList<Ngo> oResultObject)
    {

    }
    @Override
    public void getAllNGOsByID(WSClient.Result eResult, ArrayList<Ngo> oResultObject)
    {

    }
    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result eResult, ArrayList<Ngo> oResultObject)
    {

    }
    @Override
    public void getNewsAndAchievementCounter(WSClient.Result eResult, int iNewsCount, int iAchievementsCount) {

    }

    @Override
    public void getAllAchievements(WSClient.Result eResult, ArrayList<Achievement> oResultObject) {

    }

    @Override
    public void getNews(WSClient.Result eResult, ArrayList<News> oResultObject) {

    }

    @Override
    public void removeFromSubscriptions(WSClient.Result eResult, String oResultObject) {

    }

    @Override
    public void getUserSubscriptions(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }

    @Override
    public void addToSubscriptions(WSClient.Result eResult, String oResultObject) {

    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result eResult, ArrayList<Cause> oResultObject) {

    }


    @Override
    public void reloadFragment() {
        showProgressBar();
        // The reply comes back through getAllNews, which replaces allNewsList and hides the
        // progress indicator again.
        new MegaKheirClient(NewsFragment.this).getAllNews(Globals.AndroidId);
    }
    @Override
    public void updateSubscriptions(WSClient.Result eResult, String oResultObject)
    {

    }
    @Override
    public void getAchievements(WSClient.Result result, ArrayList<Achievement> arrayList)
    {

    }

  @Override
    public void getUserDonations(WSClient.Result eResult, ArrayList<Donation> oResultObject) {

    }
    @Override
    public void sendUserFeedback(WSClient.Result eResult, String oResultObject)
    {

    }
    @Override
    public void setEnabled(boolean enabled) {
        // Stored in the base class field.
        isEnabeled = enabled;
    }

}
