/*
 * Loads the user's donations from the web service and draws them as a stack of horizontal bars,
 * one per donation. Each bar is split into a blue part sized by that donation's share of the grand
 * total and a gray remainder, with the organization name and amount laid over it. initializaView
 * either starts a request through MegaKheirClient, whose result arrives in getUserDonations, or
 * redraws straight from the list kept in donationsList. bindMyKhierChart sums the amounts into
 * totalDanations before drawing any bar, because each bar's share is computed from that total. A
 * language-change notification clears the Globals new flag and detaches and reattaches the
 * fragment, so the rebuilt view can reuse the kept list instead of downloading again.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sg.business.communication.webservices.client.WSClient.Result;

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

public class MyKheirMeterFragment extends BaseFragment implements MegaKheirClientListener, Observer
{
	// Members
	private View objView;
	private Activity objActivity;
	private Globals objGlobals;
	private TextView txtContributionValue;
	private TextView txtLoadResult, txtLoadStatus;
	private ProgressBar myKheirMeterProgressBar;
	private LinearLayout parentLayout;
	/**
	 * Set only on a successful download and kept on this fragment instance across view rebuilds.
	 */
	private ArrayList<Donation> donationsList;
	/**
	 * Height of one bar row in dip, converted to pixels in drawHorizantalBarChart.
	 */
	private final int BAR_MAX_HEIGHT = 35;
	/**
	 * Sum of all donation amounts; bindMyKhierChart must fill it before any bar is drawn.
	 */
	private int totalDanations;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		objActivity = getActivity();
		initializaView(inflater, container);
		return objView;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Paired with addObserver in initializaView, so a rebuild through detach and attach does
		// not leave an extra registration behind.
		Globals.sharedGlobals(objActivity).deleteObserver(this);
	}
	
	// Initialization Helper Mehods
	private void initializaView(LayoutInflater inflater, ViewGroup container)
	{
		objView = inflater.inflate(R.layout.my_kheir_meter, container, false);
		
		objGlobals = Globals.sharedGlobals(objActivity);
		Globals.sharedGlobals(objActivity).addObserver(this);
		
		txtContributionValue = (TextView) objView.findViewById(R.id.txtContributionValue);
		
		parentLayout = (LinearLayout) objView.findViewById(R.id.parentLayout); 
		
		txtLoadResult = (TextView) objView.findViewById(R.id.txtMyKheirLoadResult);
		
		myKheirMeterProgressBar = (ProgressBar) objView.findViewById(R.id.myKheirMeterProgressBar);
		
		txtLoadStatus = (TextView) objView.findViewById(R.id.txtMyKheirMeterLoadStatus);
		// The loading text and progress bar stay visible until hideProgressBar runs, either in a
		// failure branch of the download callback or at the start of binding.
		txtLoadStatus.setText(objActivity.getResources().getString(R.string.loading));
		
		// Download donations unless a cached list can be reused
		if(objGlobals.getIsNew() || donationsList == null)
		{
			// Download My KheirMeter
			MegaKheirClient objMegaKheirClient = new MegaKheirClient(this);
			// The client reports back through this fragment's getUserDonations callback.
			objMegaKheirClient.getUserDonations(Globals.AndroidId);
		}
		else
		{
			// The cached path draws at once, and bindMyKhierChart hides the loading indicator
			// first.
			bindMyKhierChart(donationsList);
		}
	}
	
	// Helper Methods
	private void drawHorizantalBarChart(final Donation contribution, final float ratio)
	{	
		// The download callback can arrive after the fragment has left its activity, and
		// getResources would then fail, so in that case the row is skipped.
		if (objActivity != null && isAdded())
		{
			RelativeLayout relativeLayout = new RelativeLayout(objActivity);
			// For example, 35 dip on a screen with density 2.0 gives 70 pixels.
			int pixels = (int) TypedValue.applyDimension
			(
					TypedValue.COMPLEX_UNIT_DIP,
					BAR_MAX_HEIGHT,
					getResources().getDisplayMetrics()
			);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(
							LinearLayout.LayoutParams.MATCH_PARENT,
							pixels
					);
			// These margins are raw pixels, not dip.
			params.setMargins(0, 10, 0, 10);
			relativeLayout.setLayoutParams(params);
			
			LinearLayout barChart = new LinearLayout(objActivity);
			barChart.setLayoutParams
			(
					new LinearLayout.LayoutParams
					(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT
					)
			);
			barChart.setOrientation(LinearLayout.HORIZONTAL);
			
			// Share of the grand total: amounts 200 and 300 give a total of 500 and shares of 0.4
			// and 0.6.
			float newRatio = contribution.TotalDonations / (float) totalDanations;
			
			// For English the blue part is added first so the bar fills from the left, with the
			// name on the left and the amount on the right; otherwise the order and the sides are
			// mirrored, so the bar fills from the right.
			if(objGlobals.getLanguage().equals("en"))
			{
				initializeDonationAmountLayout(barChart, newRatio);
				initializeTotalDonationLayout(barChart, newRatio);
				// The bar is added before the texts, so the name and amount are drawn on top of
				// it.
				relativeLayout.addView(barChart);
				relativeLayout.addView(initializeOrganizationName(contribution, 10, 0, RelativeLayout.ALIGN_PARENT_LEFT, "en"));
				relativeLayout.addView(initializeDonationAmount(contribution, 0, 10, RelativeLayout.ALIGN_PARENT_RIGHT));
			}
			else
			{
				initializeTotalDonationLayout(barChart, newRatio);
				initializeDonationAmountLayout(barChart, newRatio);
				relativeLayout.addView(barChart);
				relativeLayout.addView(initializeOrganizationName(contribution, 0, 10, RelativeLayout.ALIGN_PARENT_RIGHT, "ar"));
				relativeLayout.addView(initializeDonationAmount(contribution, 10, 0, RelativeLayout.ALIGN_PARENT_LEFT));
			}
			
			parentLayout.addView(relativeLayout);
		}
	}
	
	// UI Helper Methods
	@SuppressWarnings("deprecation")
	private TextView initializeDonationAmount(final Donation contribution, final int startValue,
			final int endValue, final int alignDirection)
	{
		TextView txtContributionAmount = new TextView(objActivity);
		String defaultCurrency = objView.getResources().getString(R.string.egyptian_pound);
		// For example, an amount of 200 is shown as "200" followed by a space and the currency
		// string.
		txtContributionAmount.setText(contribution.TotalDonations + " " + defaultCurrency);			
		txtContributionAmount.setTextColor(getResources().getColor(R.color.purple));
		LayoutParams rpm = new LayoutParams
		(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		rpm.setMargins(startValue, 0, endValue, 0);
		// Places the text against one side of the row and centers it vertically over the bar.
		rpm.addRule(alignDirection, RelativeLayout.TRUE);
		rpm.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		txtContributionAmount.setLayoutParams(rpm);
			
		return txtContributionAmount;
	}
	
	@SuppressWarnings("deprecation")
	private TextView initializeOrganizationName(final Donation contribution, final int startValue,
			final int endValue, final int alignDirection, final String language)
	{
		TextView txtOrganizationName = new TextView(objActivity);
		String organizationName;
		
		if(language.equals("en"))
		{
			organizationName = contribution.NGOName_EN;
		}
		else
		{
			organizationName = contribution.NGOName_AR;
		}
		
		// Names longer than 33 characters are cut to their first 33 and given "...", so a
		// 40-character name is shown as 36 characters.
		if(organizationName.length() > 33) {
			organizationName = organizationName.substring(0, 33) + "...";
		}
		txtOrganizationName.setText(organizationName);
		txtOrganizationName.setTextColor(getResources().getColor(R.color.purple));
		txtOrganizationName.setTypeface(null, Typeface.BOLD);

		LayoutParams rpm = new LayoutParams
		(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		rpm.setMargins(startValue, 0, endValue, 0);
		rpm.addRule(alignDirection, RelativeLayout.TRUE);
		rpm.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		txtOrganizationName.setLayoutParams(rpm);
		
		return txtOrganizationName;
	}
	
	private void initializeTotalDonationLayout(final LinearLayout barChart,
			final float ratio)
	{
		LinearLayout linearLayout = new LinearLayout(objActivity);
		linearLayout.setLayoutParams
		(
				new LinearLayout.LayoutParams
				(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT,
						1 - ratio
				)
		);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.color.gray);
		barChart.addView(linearLayout);
	}
	
	private void initializeDonationAmountLayout(final LinearLayout barChart,
			final float ratio)
	{
		LinearLayout linearLayout = new LinearLayout(objActivity);
		linearLayout.setLayoutParams
		(
				new LinearLayout.LayoutParams
				(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT,
						ratio
				)
		);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.color.blue_light);
		barChart.addView(linearLayout);
	}
	
	// MegaKheirClientListeners Implementations
	@Override
	public void getUserDonations(Result result, ArrayList<Donation> donations)
	{
		// Only a result of OK stores and draws the list; a connection failure and any other result
		// each show their own message in txtLoadResult.
		if(result.equals(Result.OK))
		{
			donationsList = donations;
			
			// Bind MyKhier Chart
			bindMyKhierChart(donations);
		}
		// Check if there is internet connection
		else if(result.equals(Result.INTERNET_CONNECTION))
		{
			hideProgressBar();
			txtLoadResult.setText(objActivity.getResources().getString(R.string.connection_error));
		}
		else
		{
			hideProgressBar();
			txtLoadResult.setText(objActivity.getResources().getString(R.string.serverError));
		}
	}

	private void bindMyKhierChart(final ArrayList<Donation> donations)
	{
		hideProgressBar();
		
		// An empty list draws no bars and leaves the total text untouched, showing the no-results
		// message instead.
		if (donations.size() > 0)
		{
			txtLoadResult.setVisibility(View.GONE);
			
			// Reset before summing, so drawing again from the kept list does not add to an earlier
			// total.
			totalDanations = 0;
			
			for (Donation donation : donations)
			{
				totalDanations += donation.TotalDonations;
			}
					
			float ratio = (float) (1.0 / donations.size());
			
			for (int i = 0; i < donations.size(); i++)
			{
				drawHorizantalBarChart(donations.get(i), ratio);
			}
				
			String defaultCurrency = objView.getResources().getString(R.string.egyptian_pound);
			// For example, amounts of 200 and 300 show "500" followed by a space and the currency
			// string.
			txtContributionValue.setText(totalDanations + " " + defaultCurrency);
		}
		else
		{
			txtLoadResult.setText(objActivity.getResources().getString(R.string.no_results));
		}
	}
	
	private void hideProgressBar()
	{
		myKheirMeterProgressBar.setVisibility(View.GONE);
		txtLoadStatus.setVisibility(View.GONE);
	}
	
	// Observer Interface
	@Override
	public void update(Observable observable, Object data)
	{
		if(data == Constants.BindTriggersEnum.LANGUAGE_CHANGED)
		{
			// With the flag cleared, the rebuilt view takes the cached branch in initializaView
			// once a list has been downloaded.
			objGlobals.setIsNew(false);
			FragmentTransaction ft = ((FragmentActivity) objActivity)
					.getSupportFragmentManager().beginTransaction();
			ft.detach(this);
			ft.attach(this);
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * The remaining listener callbacks are left empty because this fragment only requests the
	 * user's donations.
	 */
	@Override
	public void getUserFavoriteNGOs(Result result,
			ArrayList<Ngo> favoriteOrganization)
	{
	}

	@Override
	public void getAllNGOs(Result result, ArrayList<Ngo> listNGO)
	{
	}

	
	@Override
	public void getUserFavoriteCauses(Result result, ArrayList<Cause> favoriteCauses) 
	{
	}

	@Override
	public void getAllCauses(Result result, ArrayList<Cause> listCauses) 
	{
	}

	@Override
	public void getUserSubscriptions(Result result, ArrayList<Cause> favoriteCausesSubscriptions) 
	{
	}

	@Override
	public void getRandomCauses(Result result, ArrayList<Cause> listCauses) 
	{
	}

	@Override
	public void updateSubscriptions(Result result, String Message) 
	{
	}

	@Override
	public void addToUserFavoriteNGOs(Result result, String Message) 
	{
	}
	
	@Override
	public void getCauses(Result result, ArrayList<Cause> listCauses)
	{
	}

	@Override
	public void getAllNews(Result result, ArrayList<News> listNews) 
	{
	}

	@Override
	public void getNews(Result result, ArrayList<News> listNews) 
	{
	}

	@Override
	public void getActiveAndInactiveNGOs(Result result,
			ArrayList<Ngo> listNGO)
	{
	}

	@Override
	public void getAchievements(Result result, ArrayList<Achievement> listAchievements)
	{
	}

	@Override
	public void getAllAchievements(Result result,
			ArrayList<Achievement> listAchievements)
	{
	}

	@Override
	public void getAllNGOsByID(Result result, ArrayList<Ngo> listNGO)
	{
	}

	@Override
	public void removeFromFavoriteNGOs(Result result, String Message)
	{
	}

	@Override
	public void addToSubscriptions(Result result, String Message)
	{
	}

	@Override
	public void removeFromSubscriptions(Result result, String Message)
	{
	}

	@Override
	public void getUserDonationHistory(Result result,
			ArrayList<DonationHistory> listDonationHistory)
	{
	}

	@Override
	public void getUserRecentDonations(Result result, ArrayList<Cause> listCauses)
	{
	}

	@Override
	public void addToFavoriteCauses(Result result, String Message)
	{
	}

	@Override
	public void getCauseById(Result result, ArrayList<Cause> listCauses)
	{
	}

	@Override
	public void getNewsAndAchievementCounter(Result result,
			int newsCounter, int achievementsCounter)
	{
	}

	@Override
	public void removeFromFavoriteCauses(Result result, String Message)
	{
	}

	@Override
	public void removeFromFavoriteNGO(Result result, String Message)
	{
	}

	@Override
	public void sendUserFeedback(Result result, String Message)
	{
	}
	
	@Override
	public void setEnabled(boolean enable)
	{
		
	}
	
	@Override
	public void reloadFragment()
	{
	}
}
