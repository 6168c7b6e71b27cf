/*
 * Shows the user's favorites as two tabs, causes and organizations, each backed by a child
 * fragment placed into its own container inside the inflated layout. onCreateView inflates the
 * view, registers with the shared Globals observable and builds the tabs. onTabChanged swaps in a
 * fresh child fragment and raises its container. A language-change notification detaches and
 * reattaches this fragment so the whole view and the tab order are rebuilt, and the registration
 * made while building the view is removed in onDestroyView.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.utils.TabFactory;
import org.ralvara.megakheir.views.activities.Home;

public class MyFavoritesFragment extends BaseFragment implements TabHost.OnTabChangeListener, Observer
{
	// Variables
	private MyFavCausesFragment objMyFavCausesFragment;
	private MyFavOraganizationsFragment objMyFavOraganizationsFragment;
	private Activity objActivity;
	private TabHost objTabHost;
	private Globals objGlobals;
	private View objView;
	/**
	 * The tab titles also serve as the tab ids, which onTabChanged compares against
	 * causesTabTitle.
	 */
	private String organizationTabTitle, causesTabTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		objActivity = getActivity();
		initializeView(inflater, container);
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
	public void onDestroyView()
	{
		super.onDestroyView();
		// Paired with addObserver in initializeView; a language change rebuilds the view through
		// detach and attach, so without this each rebuild would leave one more registration
		// behind.
		Globals.sharedGlobals(objActivity).deleteObserver(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		title = getResources().getString(R.string.myFav);
		icon = getResources().getDrawable(R.drawable.star_blue);
		
		// The header is only refreshed when Globals allows editing; the cast requires the host
		// activity to be Home.
		if (objGlobals.getIsEditableHeader().equals(Globals.ALLOW))
		{
			((Home) objActivity).updateHeader(title, icon);
		}
	}
	
	// Initialization Helper Methods
	private void initializeView(LayoutInflater inflater, ViewGroup container)
	{
		objView = inflater.inflate(R.layout.my_favorites, container, false);
		Globals.sharedGlobals(objActivity).addObserver(this);
		objGlobals = Globals.sharedGlobals(objActivity);
		organizationTabTitle = objActivity.getResources().getString(R.string.organizations);
		causesTabTitle = objActivity.getResources().getString(R.string.causes);
		initializeTabHost();
	}
	
	public void initializeTabHost()
	{
		objTabHost = (TabHost) objView.findViewById(android.R.id.tabhost);
		objTabHost.setup();
		objTabHost.clearAllTabs();
		
		// Tab order follows the language, but the causes tab is selected in both branches: index 0
		// when it is added first for English, index 1 when it comes after organizations otherwise.
		if (objGlobals.getLanguage().equals("en"))
		{
			addCausesTab();
			addOrganizationTab();
			objTabHost.setCurrentTab(0);
		}
		else
		{
			addOrganizationTab();
			addCausesTab();
			objTabHost.setCurrentTab(1);
		}
		
		// At this point only the causes child fragment exists, added by addCausesTab, so its
		// container is raised above the organizations container.
		objView.findViewById(R.id.myFavCauses).bringToFront();
		// The listener is attached after the initial selection, so setting the current tab above
		// does not run onTabChanged and add a second causes fragment.
		objTabHost.setOnTabChangedListener(this);
		
		for (int i = 0; i < objTabHost.getTabWidget().getChildCount(); i++)
		{
			TextView tv = (TextView) objTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
		    tv.setTextColor(getResources().getColor(R.color.black));
		    tv.setSingleLine();
		    // The text size in dip is read from a string resource and parsed, so that resource
		    // must hold a whole number.
		    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(getResources().getString(R.string.tab_size)));
		}

		setTabColor(objTabHost);
	}

	private void addOrganizationTab()
	{
		TabHost.TabSpec tab1 = objTabHost.newTabSpec(organizationTabTitle).setIndicator(organizationTabTitle);
		tab1.setContent(new TabFactory(objActivity));
		objTabHost.addTab(tab1);
	}
	
	private void addCausesTab()
	{
		TabHost.TabSpec tab1 = objTabHost.newTabSpec(causesTabTitle).setIndicator(causesTabTitle);
		tab1.setContent(new TabFactory(objActivity));
		objTabHost.addTab(tab1);
		// Adding the causes tab also puts its fragment in place, while the organizations fragment
		// is first created on a switch to its tab.
		addCausesFragment();
	}
	
	private void addCausesFragment()
	{
		FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
		objMyFavCausesFragment = (MyFavCausesFragment) Fragment.instantiate(objActivity, MyFavCausesFragment.class.getName(), null);
		objMyFavCausesFragment.parent = this;
		ft.replace(R.id.myFavCauses, objMyFavCausesFragment, null);
		// commitAllowingStateLoss lets the transaction run even after the activity has saved its
		// state, though the change is then not part of that saved state.
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onTabChanged(String tabId)
	{
		setTabColor(objTabHost);
		
		// Any tab id other than the causes title is treated as the organizations tab.
		if (tabId.equals(causesTabTitle))
		{
			// Each switch to a tab puts a new child fragment instance in place of the one its
			// container held, so the list is loaded afresh.
			addCausesFragment();
			objView.findViewById(R.id.myFavCauses).bringToFront();
		}
		else
		{
			addOrganizationsFragment();
			objView.findViewById(R.id.myFavOrganizations).bringToFront();
		}
	}
	
	public void setTabColor(TabHost tabhost)
	{
		for(int i=0; i<tabhost.getTabWidget().getChildCount(); i++)
		{
			TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
		    tv.setTextColor(getResources().getColor(R.color.black));
		}
		// Every title was reset to black above, so only the current tab ends up in blue_light.
		TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title); //Selected Tab
	    tv.setTextColor(getResources().getColor(R.color.blue_light));
	}
	
	private void addOrganizationsFragment()
	{
		FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
		objMyFavOraganizationsFragment = (MyFavOraganizationsFragment) Fragment.instantiate(objActivity, MyFavOraganizationsFragment.class.getName(), null);
		objMyFavOraganizationsFragment.parent = this;
		ft.replace(R.id.myFavOrganizations, objMyFavOraganizationsFragment, null);
		ft.commitAllowingStateLoss();
	}
	
	// Observer Interface
	@Override
	public void update(Observable observable, Object data)
	{	
		if(data == Constants.BindTriggersEnum.LANGUAGE_CHANGED)
		{
			objGlobals.setIsNew(false);
			FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
			// Detaching then attaching destroys and recreates this fragment's view, so
			// onCreateView runs again and builds the tabs in the order for the new language.
			ft.detach(this);
			ft.attach(this);
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void setEnabled(boolean enable)
	{
		isEnabeled = enable;
	}
	
	@Override
	public void reloadFragment()
	{
	}
}
