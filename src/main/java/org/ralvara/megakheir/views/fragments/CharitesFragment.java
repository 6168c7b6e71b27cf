/*
 * Builds the charities screen: a tab host with organizations, causes and recent tabs, each backed
 * by a child fragment that is created the first time its tab is shown and placed in its own
 * container layout. Switching tabs shows one container and hides the other two. When the shared
 * Globals configuration carries a visible top-bar offer, a button is added whose background image
 * is downloaded on a background task and whose click opens organization details for the first
 * configured organization and cause. The fragment observes Globals from initializeView until
 * onDestroyView and rebuilds the tabs when the language changes. Tab order and the first selected
 * tab depend on whether the language is English.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.utils.TabFactory;
import org.ralvara.megakheir.views.activities.Home;

/**
 * This fragment creates and binds objects for "Charities" screen
 */
public class CharitesFragment extends BaseFragment implements TabHost.OnTabChangeListener, Observer {
    // Tab titles
    private String organizationTabTitle;
    private String causesTabTitle;
    private String myResentTabTitle;

    /**
     * Shared settings holder, read for the language and the header permission. It is assigned in
     * onCreateView from the context and again in initializeView from the activity.
     */
    private Globals objGlobals;

    /**
     * Each tab's tag is its localized title, and onTabChanged compares the selected tag against
     * these titles to decide which container to show.
     */
    private TabHost objTabHost;

    private View objView;
    private Activity objActivity;

    /**
     * The child fragments stay null until first needed, and the addXFragment methods use null to
     * choose between creating a fragment and reloading it.
     */
    private OrganizationFragment objOrganizationFragment;
    private CauseFragment objCausesFragment;
    private MyRecentFragment objMyRecentFragment;
    /**
     * Set only when the offer configuration passes the checks in addOfferButton;
     * updateOfferCauseUI relies on it being non-null.
     */
    private Button btnGoToOffer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "CharitesFragment\tonCreateView");
        // The activity is captured before initializeView because the offer button, back-key
        // registration and tab setup all use it.
        objActivity = getActivity();
        objGlobals = Globals.sharedGlobals(getContext());
        initializeView(inflater, container);
        return objView;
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
        // Undoes the addObserver in initializeView, so a discarded view no longer receives
        // language notifications in update.
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // title and icon are inherited fields. The header itself is pushed to Home only when
        // Globals reports the header as editable (ALLOW).
        title = getResources().getString(R.string.charites);
        icon = getResources().getDrawable(R.drawable.charites_blue);

        //check header permission
        if (objGlobals.getIsEditableHeader().equals(Globals.ALLOW)) {

            ((Home) objActivity).updateHeader(title, icon);
        }
    }

    private void initializeView(LayoutInflater inflater, ViewGroup container) {

        //Find views
        objView = inflater.inflate(R.layout.charites, container, false);

        //Add Offer
        addOfferButton();

        registerBackKey(objActivity, objView);
        // Registers for Globals notifications, which arrive in update.
        Globals.sharedGlobals(objActivity).addObserver(this);
        objGlobals = Globals.sharedGlobals(objActivity);

        objTabHost = (TabHost) objView.findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before any tab is added, otherwise addTab fails.
        objTabHost.setup();

        //set tab titles
        addTabHost();
    }

    private void addOfferButton() {

        // If any level of the offer configuration is missing, or the go-to-offer button is marked
        // invisible, the method returns early. btnGoToOffer then stays null and no offer UI is
        // built.
        if (Globals.offerConfigurator == null ||
                Globals.offerConfigurator.ObjTopBarOffer == null ||
                Globals.offerConfigurator.ObjTopBarOffer.ObjOrganizationsList == null ||
                !Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.Visible) {
            return;
        }

        btnGoToOffer = (Button) objView.findViewById(R.id.btn_subscribe);

        String confSize = getResources().getString(R.string.conf_size);
        String lang = objGlobals.getLanguage();

        String placeHolderLang = Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.ObjControlImage.LangHolder;
        String placeHolderRes = Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.ObjControlImage.ResHolder;

        String imgUrl = Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.ObjControlImage.Url;

        // The language placeholder is replaced with the current language and the size placeholder
        // with conf_size. For example, URL .../img_LANG_RES.png with holders LANG and RES,
        // language ar and size hdpi becomes .../img_ar_hdpi.png.
        imgUrl = modifyUrl(imgUrl, placeHolderLang, placeHolderRes, confSize, lang);

        ImageDownloader imageDownloader = new ImageDownloader(btnGoToOffer);
        // The download runs off the UI thread, and the bitmap becomes the button's background in
        // onPostExecute.
        imageDownloader.execute(imgUrl);

        btnGoToOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ngo objNgo = new Ngo();
                // Only the first organization and its first cause are used, so both lists must
                // have at least one entry when the button is clicked.
                objNgo.ID = Globals.offerConfigurator.ObjTopBarOffer.ObjOrganizationsList.get(0).OrgId;

                OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                organizationDetailsFragment.objNgo = objNgo;
                organizationDetailsFragment.selectedCause = new Cause();
                organizationDetailsFragment.selectedCause.ID = Globals.offerConfigurator.ObjTopBarOffer.ObjOrganizationsList.get(0).Causes.get(0).CauseId;
                ((Home) objActivity).addFragment(organizationDetailsFragment, R.id.organizationDetails);

                // Hides the activity's offer container once the details fragment has been added.
                objActivity.findViewById(R.id.offer_container).setVisibility(View.GONE);

            }
        });

        updateOfferCauseUI();
    }

    private void updateOfferCauseUI() {
        //Go to offer button
        btnGoToOffer.setText(Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.Text.get(objGlobals.getLanguage()));

        btnGoToOffer.setVisibility(Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.Visible ? View.VISIBLE : View.GONE);

        btnGoToOffer.setEnabled(Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.Enabled);
        // An empty TxtColor keeps the button's default text color. Otherwise Color.parseColor
        // expects forms such as #RRGGBB and throws IllegalArgumentException for text it cannot
        // parse.
        if (!"".equals(Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.Color.TxtColor))
            btnGoToOffer.setTextColor(Color.parseColor(Globals.offerConfigurator.ObjTopBarOffer.GoToOfferHomeBtn.Color.TxtColor));

    }

    /**
     * A non-static inner class, so onPostExecute can reach the outer fragment's objActivity for
     * the toast and resources.
     */
    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        /**
         * The view that receives the downloaded image as its background; it hides the outer
         * fragment's objView.
         */
        private View objView;
        /**
         * Holds any failure from the background thread so that onPostExecute, on the UI thread,
         * can react to it.
         */
        private Exception exceptionDownloadingImages;

        public ImageDownloader(View objView) {
            super();
            this.objView = objView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            Bitmap bitmap = null;
            // Only the first URL passed to execute is used.
            String url = urls[0];

            try {
                InputStream inputStream = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                exceptionDownloadingImages = e;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // After a download failure, a connection-error toast is shown and the background is
            // left unchanged, provided the offer's organization list is still non-null.
            if (exceptionDownloadingImages != null
                    && Globals.offerConfigurator.ObjTopBarOffer.ObjOrganizationsList != null) {
                Toast.makeText(objActivity, objActivity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return;
            }

            Drawable drawable = new BitmapDrawable(objActivity.getResources(), result);
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                objView.setBackgroundDrawable(drawable);
            } else {
                objView.setBackground(drawable);
            }


        }

    }

    /**
     * String.replace substitutes every literal occurrence, with no regex, so each placeholder may
     * appear more than once.
     */
    private String modifyUrl(String imgUrl, String placeHolderLang, String placeHolderRes, String confSize, String lang) {

        String correctImg = imgUrl.replace(placeHolderLang, lang);
        correctImg = correctImg.replace(placeHolderRes, confSize);

        return correctImg;
    }

    /**
     * Sets and managing tab header (i.e: tab title, tab color,...)
     */
    private void addTabHost() {

        // These titles double as tab tags, so they must be re-read here whenever the language
        // changes.
        organizationTabTitle = objActivity.getResources().getString(R.string.organizations);
        causesTabTitle = objActivity.getResources().getString(R.string.causes);
        myResentTabTitle = objActivity.getResources().getString(R.string.my_recent);

        String language = objGlobals.getLanguage();

        // For English, the tab order left to right is organizations, causes, recent, with
        // organizations selected at index 0. For any other language the order is reversed, so
        // organizations sits at index 2 and is still the selected tab.
        if (language.equals("en")) {

            // add tab
            addOrganizationTab();

            addTab(causesTabTitle);
            addTab(myResentTabTitle);

            objTabHost.setCurrentTab(0);
        } else {
            addTab(myResentTabTitle);
            addTab(causesTabTitle);
            addOrganizationTab();

            objTabHost.setCurrentTab(2);
        }

        (objView.findViewById(R.id.allOrganizationLayout)).bringToFront();

        // On the first build the listener is attached only after the initial tab is selected, so
        // that selection does not reach onTabChanged. addOrganizationTab adds the organizations
        // fragment directly instead.
        objTabHost.setOnTabChangedListener(this);

        for (int i = 0; i < objTabHost.getTabWidget().getChildCount(); i++) {

            TextView tab = (TextView) objTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);

            tab.setTextColor(getResources().getColor(R.color.black));

            tab.setSingleLine();

            // tab_size must hold an integer string, used as the size in dip. Any other text throws
            // NumberFormatException.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(getResources().getString(R.string.tab_size)));

        }
        //change selected title color
        setTabColor(objTabHost);
    }

    /**
     * When tab is selected, this method is fired and specific data is retrieved
     *
     * @param tabId
     *         is the tag of the current selected tab
     */
    @Override
    public void onTabChanged(String tabId) {
        // Recolors the titles so that only the newly selected tab is highlighted.
        setTabColor(objTabHost);

        // Any tag other than the organizations and causes titles falls through to the recent tab.
        if (tabId.equals(organizationTabTitle)) {

            addOrganizationFragment();

            (objView.findViewById(R.id.allOrganizationLayout)).setVisibility(View.VISIBLE);
            (objView.findViewById(R.id.allOrganizationLayout)).bringToFront();
            (objView.findViewById(R.id.allCausesLayout)).setVisibility(View.INVISIBLE);
            (objView.findViewById(R.id.myRecentLayout)).setVisibility(View.INVISIBLE);
        } else if (tabId.equals(causesTabTitle)) {
            addCausesFragment();
            (objView.findViewById(R.id.allCausesLayout)).setVisibility(View.VISIBLE);
            (objView.findViewById(R.id.allCausesLayout)).bringToFront();
            (objView.findViewById(R.id.allOrganizationLayout)).setVisibility(View.INVISIBLE);
            (objView.findViewById(R.id.myRecentLayout)).setVisibility(View.INVISIBLE);
        } else {
            addMyRecentFragment();
            (objView.findViewById(R.id.myRecentLayout)).setVisibility(View.VISIBLE);
            (objView.findViewById(R.id.myRecentLayout)).bringToFront();
            (objView.findViewById(R.id.allCausesLayout)).setVisibility(View.INVISIBLE);
            (objView.findViewById(R.id.allOrganizationLayout)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets every title to black, then colors the title at getCurrentTab light blue. The current
     * index must point at an existing tab.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            ((TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.black));
        }
        ((TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.blue_light));
    }

    private void addTab(String tabTitle) {
        // The tab's tag and its indicator text are the same string.
        TabHost.TabSpec tabSpec = objTabHost.newTabSpec(tabTitle).setIndicator(tabTitle);
        // The visible data is not this tab content but the child fragment placed in the matching
        // container layout.
        tabSpec.setContent(new TabFactory(objActivity));
        objTabHost.addTab(tabSpec);
    }

    private void addOrganizationTab() {
        TabHost.TabSpec tabSpec = objTabHost.newTabSpec(organizationTabTitle).setIndicator(organizationTabTitle);
        tabSpec.setContent(new TabFactory(objActivity));
        objTabHost.addTab(tabSpec);

        // The organizations fragment is added right away because organizations is the first
        // selected tab in both orders.
        addOrganizationFragment();
    }

    private void addOrganizationFragment() {
        Log.d("TAG", "addOrganizationFragment1");
        // The first call creates and adds the child fragment. Later calls only reload it, and only
        // when it reports no internet connection.
        if (objOrganizationFragment == null) {
            Log.d("TAG", "addOrganizationFragment2");
            FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            objOrganizationFragment = (OrganizationFragment) Fragment.instantiate(objActivity, OrganizationFragment.class.getName(), null);
            // Back-reference from the child fragment to this screen.
            objOrganizationFragment.parent = this;

            objFragmentTransaction.add(R.id.allOrganizationLayout, objOrganizationFragment, null);
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, accepting that it may not be restored.
            objFragmentTransaction.commitAllowingStateLoss();
        } else if (!objOrganizationFragment.isInternetConnected) {
            Log.d("TAG", "addOrganizationFragment3");
            objOrganizationFragment.reloadFragment();
        }
    }

    /**
     * Same create-once-or-reload-when-offline pattern as addOrganizationFragment, for the causes
     * container.
     */
    private void addCausesFragment() {
        if (objCausesFragment == null) {
            FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            objCausesFragment = (CauseFragment) Fragment.instantiate(objActivity, CauseFragment.class.getName(), null);
            objCausesFragment.parent = this;

            objFragmentTransaction.add(R.id.allCausesLayout, objCausesFragment, null);
            objFragmentTransaction.commitAllowingStateLoss();
        } else if (!objCausesFragment.isInternetConnected) {
            objCausesFragment.reloadFragment();
        }
    }

    /**
     * Same create-once-or-reload-when-offline pattern, for the recent container.
     */
    private void addMyRecentFragment() {
        if (objMyRecentFragment == null) {
            FragmentTransaction objFragmentTransaction = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            objMyRecentFragment = (MyRecentFragment) Fragment.instantiate(objActivity, MyRecentFragment.class.getName(), null);
            objMyRecentFragment.parent = this;

            objFragmentTransaction.add(R.id.myRecentLayout, objMyRecentFragment, null);
            objFragmentTransaction.commitAllowingStateLoss();
        } else if (!objMyRecentFragment.isInternetConnected) {
            objMyRecentFragment.reloadFragment();
        }

    }


    @Override
    public void update(Observable o, Object arg) {
        // Only the LANGUAGE_CHANGED trigger is handled; every other notification is ignored.
        if (arg == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            // The tabs are rebuilt with titles and order for the new language. The child fragment
            // fields are not reset, so existing child fragments are kept, and only an offline
            // organizations fragment is reloaded by addOrganizationTab.
            objTabHost.clearAllTabs();
            addTabHost();

            //change title and icon of header
            title = getResources().getString(R.string.charites);
            // Only the fields are refreshed here; the header shows them on the next onResume.
            icon = getResources().getDrawable(R.drawable.charites_blue);

        }
    }

    @Override
    public void reloadFragment() {

    }

    @Override
    public void setEnabled(boolean isEnabeled) {
        // Stores the flag in the inherited isEnabeled field.
        this.isEnabeled = isEnabeled;
    }
}
