/*
 * Shows one organization's description and image in two WebViews. The caller must set objNgo
 * before the view is created; otherwise onCreateView returns no view. The description comes in the
 * current language inside a justified paragraph, and the image is shown at the full width of the
 * view. The lifecycle overrides only call the base class, and reloadFragment and setEnabled do
 * nothing.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Globals;

public class OrganizationInfoFragment extends BaseFragment{

    View objView;
    private Activity objActivity;
	private Globals objGlobals;
	private WebView imgOrganizationInfoLogo;
	private WebView txtOrganizationInfoDescription;
	/**
	 * Must be assigned before the view is created, because both the view and its content depend on
	 * it.
	 */
	public Ngo objNgo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		objActivity = getActivity();

        if (objNgo != null)
        {
            InitializeView(inflater, container);
        }
		
		return objView;
	}

    private void InitializeView(LayoutInflater inflater, ViewGroup container)
	{		
		objView = inflater.inflate(R.layout.organization_info, container, false);

		objGlobals = Globals.sharedGlobals(objActivity);

		imgOrganizationInfoLogo = (WebView) objView.findViewById(R.id.imgOrganizationInfoLogo);
		txtOrganizationInfoDescription = (WebView) objView.findViewById(R.id.txtOrganizationInfoDescription);
		
		if (objNgo != null)
		{
			// Uses the Arabic description when the language is "ar" and the English one for any
			// other language.
			String textSetting = "<html><body><p align='justify'>" + (objGlobals.getLanguage().equals("ar") ? objNgo.Description_AR : objNgo.Description_EN) + "</p></body></html>";
			txtOrganizationInfoDescription.loadData(textSetting, "text/html; charset=utf-8", "utf-8");

            WebSettings webSetting = imgOrganizationInfoLogo.getSettings();
            // A wide viewport with overview mode scales the page to the view's width, so the 100%
            // width image fills it.
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);

            // A null ImageURL becomes the literal text null as the image source. Other URLs are
            // HTML-encoded so quotes cannot end the src attribute.
            String imageURL = objNgo.ImageURL == null ? "null" : TextUtils.htmlEncode(objNgo.ImageURL);
            String strHTML = "<html><body><img src='" + imageURL + "' width='100%'></img></body></html>";
            imgOrganizationInfoLogo.loadData(strHTML, "text/html; charset=utf-8", "utf-8");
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

	@Override
	public void reloadFragment() { }

	@Override
	public void setEnabled (boolean enable) {

	}
}
