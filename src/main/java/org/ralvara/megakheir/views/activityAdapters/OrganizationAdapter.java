/*
 * Lists organizations in rows built from custom_cell_view. Each row shows the name in Arabic or
 * English, chosen by the language in Globals, a subtitle with the cause count followed by the
 * localized word for causes, and the logo loaded through the Universal Image Loader singleton.
 */
package org.ralvara.megakheir.views.activityAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Globals;

public class OrganizationAdapter extends BaseAdapter {

	private Activity objActivity;
	private LayoutInflater objLayoutInflater = null;
	private Globals objGlobals;

	public ArrayList<Ngo> organizationsList;

	public OrganizationAdapter(Activity objActivity,
			ArrayList<Ngo> organizationsList) {

		this.organizationsList = organizationsList;
		this.objActivity = objActivity;
		objGlobals = Globals.sharedGlobals(objActivity);
	}

	/**
	 * Empties the shared list in place, so anyone holding the same list sees it empty too; this
	 * method does not call notifyDataSetChanged.
	 */
	public void clearData() {
		organizationsList.clear();
	}

	@Override
	public int getCount() {
		return organizationsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Ngo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		objLayoutInflater = objActivity.getLayoutInflater();
		// Inflates a new row on every call; the recycled view v is not used.
		View rowView = objLayoutInflater.inflate(R.layout.custom_cell_view,
				null, true);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
		TextView txtSubTitle = (TextView) rowView.findViewById(R.id.txtSubTitle);
		ImageView imgLogo = (ImageView) rowView.findViewById(R.id.imgLogo);

		if (organizationsList != null) {

			String strCauses = rowView.getResources().getString(R.string.causes);

			String strTitle = objGlobals.getLanguage().equals("ar") ? organizationsList
					.get(position).Name_AR : organizationsList.get(position).Name_EN;
			txtTitle.setText(strTitle);
			// For example, a CausesCount of 5 gives "5", two spaces, then the causes string.
			txtSubTitle.setText(organizationsList.get(position).CausesCount
					+ "  " + strCauses);
			ImageLoader.getInstance().displayImage(
					organizationsList.get(position).Logo, imgLogo);
		}
		return rowView;

	}
}
