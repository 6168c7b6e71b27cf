/*
 * Shows one news item: its title, date and description, with the description rendered as justified
 * HTML in a WebView using a bundled font. It also shows an optional image in a second WebView and
 * a share action that sends the description as plain text. The caller must assign objNews before
 * the view is created; without it the fragment starts Main in a fresh task and returns no view.
 * The hosting activity is cast to Home to switch on the back icon and update the header.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.activities.Main;

public class NewsDetailsFragment extends BaseFragment {

	private View objView;
	private Activity objActivity;
	private Globals objGlobals;
	private TextView txtTitle, txtDate;
	private WebView txtDescription;
	private WebView imgObjectLogo;
	private RelativeLayout shareLayout;
	/**
	 * Set from outside before the fragment is shown. It is not kept in a Bundle, so a fragment
	 * recreated by the system finds it null.
	 */
	public News objNews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		objActivity = getActivity();
		
		// With no item, objView stays null and the app restarts at Main.
		if(objNews!=null){
		initializeView(inflater, container);
		} 
		else {
			Intent intent = new Intent(objActivity,Main.class);
			// NEW_TASK together with CLEAR_TASK discards the existing activity stack, so back does
			// not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		return objView;
	}

	private void initializeView(LayoutInflater inflater, ViewGroup container) {

		objView = inflater.inflate(R.layout.object_details, container, false);
		objGlobals = Globals.sharedGlobals(objActivity);

		txtTitle = (TextView) objView.findViewById(R.id.txtObjectTitle);
		txtDate = (TextView) objView.findViewById(R.id.txtObjectDate);
		txtDescription = (WebView) objView
				.findViewById(R.id.txtObjectDescription);
		imgObjectLogo = (WebView) objView.findViewById(R.id.imgObjectLogo);
		shareLayout = (RelativeLayout) objView.findViewById(R.id.shareLayout);
		String Title;
		String Description;

		// "ar" selects the Arabic fields; every other language falls back to the English ones.
		if (objGlobals.getLanguage().equals("ar")) {
			Title = objNews.title_AR;
			Description = objNews.Description_AR;
		} else {
			Title = objNews.title_EN;
			Description = objNews.Description_EN;
		}
		txtTitle.setText(Title);
		txtDate.setText(objNews.Date);

		String mimeType = "text/html; charset=utf-8";
		String encoding = "utf-8";
		// The @font-face rule loads the font from app assets; the asset base URL passed below lets
		// the page resolve it.
		String data="<html><head><style>" +
					" p {" +
						"font-family: 'ArabicFont'; " +
						"} " +
						"@font-face { " +
						"font-family: 'ArabicFont'; " +
						"src: url('file:///android_asset/fonts/arial.ttf'); " +
					"}" +
					"</style>" +
					"</head><body> <p align='justify'>" +Description+
					"</p></body></html>";
		// A null MIME type makes the WebView treat the data as text/html.
		txtDescription.loadDataWithBaseURL("file:///android_asset/",data, null , encoding, null);
		final String imageUrl = objNews.ImageURL;
		// An empty image URL hides the image view entirely.
		if (!"".equals(imageUrl)) {

			WebSettings settings = imgObjectLogo.getSettings();
			// Wide viewport plus overview mode scales the page so the 100%-width image fits the
			// view.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);

			final String dataIMG = "<html><body><img src='" + escapeHtmlAttribute(imageUrl)
					+ "' width='100%'></img></body></html>";

			imgObjectLogo.loadData(dataIMG, mimeType, encoding);
		} else {
			imgObjectLogo.setVisibility(View.GONE);
		}
		// A final copy, because the anonymous listener can only capture final locals.
		final String newsDescription = Description;
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT,newsDescription+ " https://play.google.com/store/apps/details?id=org.ralvara.megakheir" );
				startActivity(Intent.createChooser(sendIntent, "Choose an action"));
			}
		});

		((Home) objActivity).activeBackIcon();
	
	}

	/**
	 * The & is replaced first so the ampersands of entities added afterwards are not escaped
	 * again; for example a'b&c becomes a&apos;b&amp;c.
	 */
	private static String escapeHtmlAttribute(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is refreshed on every resume, so it is restored when this screen returns to
		// the foreground.
		title=getResources().getString(R.string.news);
		icon=getResources().getDrawable(R.drawable.news_blue);
		((Home) objActivity).updateHeader(title, icon);
	}

	@Override
	public void reloadFragment() {
	}

	@Override
	public void setEnabled(boolean enabled) {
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
		// When a parent is set, it is re-enabled as this view is torn down.
		if(this!=null && parent!=null)
		parent.setEnabled(true);
		super.onDestroyView();
	}
}
