/*
 * Feeds an organization picker whose first row is an "all organizations" entry with ID 0, added to
 * the list passed in. Rows reuse recycled views from custom_row_organization and show Name_AR when
 * the language in Globals is "ar", otherwise Name_EN.
 */
package org.ralvara.megakheir.views.activityAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Globals;

public class OrganizationFilterAdapter extends BaseAdapter {

	private LayoutInflater objLayoutInflater = null;

	Globals objGlobals;
	Context objContext;

	ArrayList<Ngo> ngosList;

	public OrganizationFilterAdapter(Context paramsContext,
			ArrayList<Ngo> ngosList) {

		objGlobals = Globals.sharedGlobals(paramsContext);
		objContext = paramsContext;
		this.ngosList = ngosList;

		// An empty list gets only the "all" entry. The ID check means the list is modified only
		// once, so building the adapter again on the same list adds no second entry.
		if (ngosList.isEmpty() || ngosList.get(0).ID != 0) {
			// The entry is inserted into the caller's own list object, so that list also grows by
			// one, and after construction position 0 holds an entry with ID 0.
			Ngo objNgo = new Ngo();
			objNgo.ID = 0;
			objNgo.Name_EN = paramsContext.getResources().getString(
					R.string.all_organizations);
			objNgo.Name_AR = paramsContext.getResources().getString(
					R.string.all_organizations_ar);
			this.ngosList.add(0, objNgo);
		}

		objLayoutInflater = (LayoutInflater) paramsContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ngosList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Ngo itself, so the chosen row's ID can be read from it, with 0 for the "all"
		// entry.
		return ngosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so rows are told apart by position or through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled row when one is given; the name text is set again below in either
		// case, so no earlier name stays visible.
		if (convertView == null) {
			convertView = objLayoutInflater.inflate(R.layout.custom_row_organization,
					parent, false);
		}

		TextView txtOrganizationName = (TextView) convertView
				.findViewById(R.id.txtOrganizationName);

		if (objGlobals.getLanguage().equals("ar"))
			txtOrganizationName.setText(ngosList.get(position).Name_AR);
		else
			txtOrganizationName.setText(ngosList.get(position).Name_EN);

		return convertView;
	}
}
