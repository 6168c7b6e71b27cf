/*
 * Shows one achievement in a detail screen: its title, date, description and logo, plus a share
 * button that sends the description as plain text. The caller must set objAchievement before the
 * fragment is shown. The Arabic or English title and description are picked from the language
 * stored in Globals. The host activity is cast to Home for the back icon and the header, so it
 * must be a Home.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;

public class AchievementDetailsFragment extends BaseFragment {

	private WebView imgObjectLogo,txtDescription;
    private RelativeLayout shareLayout;
	private String imageUrl;
	private TextView txtTitle;
	private TextView txtDate;

	private Globals  objGlobals;
    private View objView;
	private Activity  objActivity;
    /**
     * Set directly by the list screen before the fragment is added, not passed through arguments,
     * so an instance created without that step sees null here.
     */
    public Achievement objAchievement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		objActivity = this.getActivity();
        // With no achievement there is nothing to show, so the app restarts at Main with the task
        // cleared, and objView is returned as it stands, null on a first creation.
        if(null == objAchievement)
        {
            Intent objIntent = new Intent(objActivity, Main.class);
            objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(objIntent);

        }
        else
        {
           	initializeView(inflater, container);
    	}
		return objView;
	}

    private void initializeView(LayoutInflater inflater, ViewGroup container)
    {
        objView = inflater.inflate(R.layout.object_details, container, false);
        objGlobals = Globals.sharedGlobals(objActivity);

        txtTitle = (TextView) objView.findViewById(R.id.txtObjectTitle);
        txtDate = (TextView) objView.findViewById(R.id.txtObjectDate);
        txtDescription = (WebView) objView.findViewById(R.id.txtObjectDescription);
        imgObjectLogo = (WebView) objView.findViewById(R.id.imgObjectLogo);
        shareLayout = (RelativeLayout) objView.findViewById(R.id.shareLayout);

        String description;
        // Any language other than "ar" falls through to the English fields; the date is the same
        // in both branches.
        if(objGlobals.getLanguage().equals("ar"))
        {
            txtTitle.setText(objAchievement.title_AR);
            txtDate.setText(objAchievement.Date);
            description = objAchievement.Description_AR;

            // The description is wrapped in a justified paragraph whose font comes from the app
            // assets, so the base URL below must be the asset root for that file URL to load.
            String html = "<html> <head>" +
                    "<style> p{font-family: 'ArabicFont';} @font-face " +
                    "{ font-family: 'ArabicFont'; src: url('file:///android_asset/fonts/arial.ttf');" +
                    " }" +
                    "</style>" +
                    "</head><body> <p align=justify>"+description+"</p></body></html>";

            txtDescription.loadDataWithBaseURL("file:///android_asset/",html, null, "utf-8", null);

        }
        else
        {
            txtTitle.setText(objAchievement.title_EN);
            txtDate.setText(objAchievement.Date);
            description = objAchievement.Description_EN;

            String html = "<html> " +
                    "<head>" +
                    "<style> p{font-family: 'ArabicFont';} @font-face { font-family: 'ArabicFont'; src: url('file:///android_asset/fonts/arial.ttf'); }" +
                    "</style>" +
                    "</head><body>" +
                    " <p align=justify>" + description + "</p></body></html>";

            txtDescription.loadDataWithBaseURL("file:///android_asset/",html, null, "utf-8", null);

        }

        imageUrl = objAchievement.ImageURL;
        // An empty URL hides the logo view entirely instead of loading an empty page.
        if(!"".equals(imageUrl))
        {
            // Scale the image to the view width

            WebSettings websettings = imgObjectLogo.getSettings();
            // Wide viewport with overview mode, together with width='100%' on the img tag, makes
            // the page lay out at the image width and then zoom to fit.
            websettings.setUseWideViewPort(true);
            websettings.setLoadWithOverviewMode(true);
            // The URL is HTML-encoded because it is placed inside a quoted attribute, where a
            // quote or ampersand in it would break the markup.
            String imageSource = "<html><body><img src='"+TextUtils.htmlEncode(imageUrl)+"' width='100%'></img></body></html>";
            imgObjectLogo.loadData(imageSource, "text/html; charset=utf-8", "utf-8");


        }
        else {
            imgObjectLogo.setVisibility(View.GONE);
        }
        // Copied into final locals so the click listener can read them after this method returns.
        final String achievementDescription = description;
        final String applicationLink = " https://play.google.com/store/apps/details?id=org.ralvara.megakheir";
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The link text begins with a space, so it reads as a separate word after the
                // description.
                shareIntent.putExtra(Intent.EXTRA_TEXT, achievementDescription+applicationLink);
                startActivity(Intent.createChooser(shareIntent, "Choose an action"));
            }
        });

        ((Home)objActivity).activeBackIcon();

    }

    @Override
    public void onResume() {
        super.onResume();
        title = this.getResources().getString( R.string.achievements );
        icon = this.getResources().getDrawable(R.drawable.achievements_blue);
        ((Home)objActivity).updateHeader(title,icon);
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
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void onDestroyView() {
        // parent is the fragment this screen was opened over; it is re-enabled when this view goes
        // away so it takes input again.
        if (this != null && parent != null)
            parent.setEnabled(true);

        super.onDestroyView();
    }

    @Override
    public void reloadFragment() {

    }

}
