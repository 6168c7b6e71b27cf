/*
 * Shows a promotional splash over the home screen, described by Globals.offerConfigurator. The
 * splash picture and both button images are fetched in background tasks, from URLs whose language
 * and resolution placeholders are filled in first. The buttons take their text, colors, enabled
 * state and visibility from the same configuration. Continuing hides the offer_container view in
 * the host activity, while going to the offer first opens organization details for the first
 * listed organization and its first cause. Once the splash picture arrives, a timer can hide the
 * container after a configured number of seconds.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.OfferConfigurator;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;

public class OfferFragment extends BaseFragment {
    private View objView;
    private Button btnGoToOffer;
    private Button btnGoHome;
    private ImageView splashImage;
    private ProgressBar progressBar;
    private Space bottom_space;

    private Activity objActivity;
    private Globals objGlobals;
    /**
     * Same object as Globals.offerConfigurator, read when the view is created; updateOfferCauseUI
     * styles the buttons from this field while other code reads the static directly.
     */
    OfferConfigurator objOffer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objView = inflater.inflate(R.layout.offer_intro, container, false);

        objActivity = getActivity();
        objGlobals = Globals.sharedGlobals(getContext());

        objOffer = Globals.offerConfigurator;

        //Preparing Urls
        String conf_size = getResources().getString(R.string.conf_size);
        String Language = objGlobals.getLanguage();

        String LangHolder = Globals.offerConfigurator.ObjSplashOffer.ObjControlImage.LangHolder;
        String ResHolder = Globals.offerConfigurator.ObjSplashOffer.ObjControlImage.ResHolder;

        // Both placeholders come from the splash image's settings and are applied to all three
        // URLs.
        String OfferSplashImage = modifyUrl( Globals.offerConfigurator.ObjSplashOffer.ObjControlImage.Url  , LangHolder,  ResHolder,  conf_size,  Language);
        String btnGoToofferImageUrl = modifyUrl( Globals.offerConfigurator.ObjSplashOffer.GoToOfferBtn.ObjControlImage.Url  , LangHolder,  ResHolder,  conf_size,  Language);
        String btnContinueImageUrl = modifyUrl( Globals.offerConfigurator.ObjSplashOffer.ContinueBtn.ObjControlImage.Url  , LangHolder,  ResHolder,  conf_size,  Language);

        btnGoToOffer = (Button) objView.findViewById(R.id.btnGoToOffer);
        btnGoHome = (Button) objView.findViewById(R.id.btnContinue);
        splashImage = (ImageView) objView.findViewById(R.id.offer_splash_image);
        progressBar = (ProgressBar) objView.findViewById(R.id.progressBar2);
        bottom_space = (Space) objView.findViewById(R.id.bottom_space);

        new ImageDownloader(splashImage).execute(OfferSplashImage);
        new ImageDownloader(btnGoToOffer).execute(btnGoToofferImageUrl);
        new ImageDownloader(btnGoHome).execute(btnContinueImageUrl);

        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objActivity.findViewById(R.id.offer_container).setVisibility(View.GONE);
            }
        });
        btnGoToOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ngo objNgo = new Ngo();
                // Expects at least one organization with at least one cause in the offer list,
                // since an empty list makes get(0) throw; the details fragment receives only the
                // IDs, not full objects.
                objNgo.ID = Globals.offerConfigurator.ObjSplashOffer.ObjOrganizationsList.get(0).OrgId;

                OrganizationDetailsFragment organizationsDetailsFragment = new OrganizationDetailsFragment();
                organizationsDetailsFragment.objNgo = objNgo;

                organizationsDetailsFragment.selectedCause = new Cause();
                organizationsDetailsFragment.selectedCause.ID = Globals.offerConfigurator.ObjSplashOffer.ObjOrganizationsList.get(0).Causes.get(0).CauseId;

                ((Home) objActivity).addFragment(organizationsDetailsFragment, R.id.organizationDetails);
                objActivity.findViewById(R.id.offer_container).setVisibility(View.GONE);

            }
        });

        updateOfferCauseUI();

        return objView;
    }


    @Override
    public void reloadFragment() {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }


    private void updateOfferCauseUI() {

        // Button text is looked up by the current language code in the configured text map. An
        // empty color string leaves the layout's color; any other value must be one
        // Color.parseColor accepts, such as "#FF0000", or it throws IllegalArgumentException.
        btnGoToOffer.setText(objOffer.ObjSplashOffer.GoToOfferBtn.Text.get(objGlobals.getLanguage()));
        btnGoToOffer.setEnabled(objOffer.ObjSplashOffer.GoToOfferBtn.Enabled);
        if (!"".equals(objOffer.ObjSplashOffer.GoToOfferBtn.Color.TxtColor))
            btnGoToOffer.setTextColor(Color.parseColor(objOffer.ObjSplashOffer.GoToOfferBtn.Color.TxtColor));

        if (!"".equals(objOffer.ObjSplashOffer.GoToOfferBtn.Color.Background))
            btnGoToOffer.setBackgroundColor(Color.parseColor(objOffer.ObjSplashOffer.GoToOfferBtn.Color.Background));

        btnGoHome.setText(objOffer.ObjSplashOffer.ContinueBtn.Text.get(objGlobals.getLanguage()));
        btnGoHome.setEnabled(objOffer.ObjSplashOffer.ContinueBtn.Enabled);
        if (!"".equals(objOffer.ObjSplashOffer.ContinueBtn.Color.TxtColor))
            btnGoHome.setTextColor(Color.parseColor(objOffer.ObjSplashOffer.ContinueBtn.Color.TxtColor));

        if (!"".equals(objOffer.ObjSplashOffer.ContinueBtn.Color.Background))
            btnGoHome.setBackgroundColor(Color.parseColor(objOffer.ObjSplashOffer.ContinueBtn.Color.Background));


    }


    /**
     * Every occurrence of each placeholder is replaced, language first. For example,
     * "img/LANG/RES.png" with holders "LANG" and "RES", language "en" and size "hdpi" becomes
     * "img/en/hdpi.png".
     */
    private String modifyUrl(String url_text, String LangHolder, String ResHolder, String Resolution, String language) {
        String newUrl = url_text.replace(LangHolder, language);
        newUrl = newUrl.replace(ResHolder, Resolution);
        return newUrl;
    }

    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        private View objView;
        private Exception exceptionDownloadingImages;

        public ImageDownloader(View objView) {
            this.objView = objView;
        }

        /**
         * Runs off the UI thread and uses only the first URL. Any failure while opening or
         * decoding is kept in exceptionDownloadingImages and a null bitmap is returned;
         * BitmapFactory.decodeStream also returns null without an exception when the data is not a
         * readable image.
         */
        protected Bitmap doInBackground(String... urls) {

            Bitmap bitmap = null;
            String url = urls[0];


            try {

                InputStream inputStream = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

            } catch (Exception e) {
                exceptionDownloadingImages = e;

                return bitmap;
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {

            // Runs on the UI thread. After a failed download the user sees a connection error and
            // the offer is hidden, but only when the configured organization list is not null.
            if (this.exceptionDownloadingImages != null) {
                if (objGlobals.offerConfigurator.ObjSplashOffer.ObjOrganizationsList != null) {

                    Toast.makeText(objActivity, objActivity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    objActivity.findViewById(R.id.offer_container).setVisibility(View.GONE);

                }
            }

            // Only the splash ImageView task ends the progress indicator and starts the hide
            // timer; the two button tasks skip this.
            if (objView instanceof ImageView) {
                progressBar.setVisibility(View.GONE);

                // #############################   Hiding The Offer After Visible Period #################################
                if (Globals.offerConfigurator.ObjSplashOffer.ShowPeriod != 0) {
                    // ShowPeriod is in seconds, so 5 gives a 5000 ms timer. The ticks each second
                    // do nothing, and only onFinish hides the container; a period of 0 leaves the
                    // offer shown until a button is used.
                    new CountDownTimer(Globals.offerConfigurator.ObjSplashOffer.ShowPeriod * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            objActivity.findViewById(R.id.offer_container).setVisibility(View.GONE);

                        }
                    }.start();
                }
            }

            BitmapDrawable bitmapDrawable = new BitmapDrawable(objActivity.getResources(), bitmap);
            // Each of the three tasks reapplies both buttons' configured visibility, so the
            // buttons appear as soon as the first task finishes. INVISIBLE rather than GONE keeps
            // the buttons' space in the layout.
            btnGoHome.setVisibility(Globals.offerConfigurator.ObjSplashOffer.ContinueBtn.Visible  == true? View.VISIBLE: View.INVISIBLE );
            btnGoToOffer.setVisibility(Globals.offerConfigurator.ObjSplashOffer.GoToOfferBtn.Visible  == true? View.VISIBLE: View.INVISIBLE );

            // setBackground exists only from API 16 (Jelly Bean), so older versions use
            // setBackgroundDrawable; the drawable is set even when the bitmap is null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                objView.setBackgroundDrawable(bitmapDrawable);
            else
                objView.setBackground(bitmapDrawable);

        }
    }


}
