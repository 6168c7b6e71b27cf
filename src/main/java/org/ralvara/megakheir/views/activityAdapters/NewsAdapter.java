/*
 * Feeds a list view with news rows, each showing a title in Arabic or English chosen by the
 * language in Globals, the news date as subtitle, and the organization logo loaded through the
 * Universal Image Loader singleton.
 */
package org.ralvara.megakheir.views.activityAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.globals.Globals;

public class NewsAdapter extends BaseAdapter {

	private Activity objActivity;
	private LayoutInflater objLayoutInflater = null;
	Globals objGlobals;
	public ArrayList<News> newsList;

	public NewsAdapter(Activity objActivity, ArrayList<News> newsList) {
		this.newsList = newsList;
		objLayoutInflater = (LayoutInflater) objActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		objGlobals = Globals.sharedGlobals(objActivity);
		this.objActivity = objActivity;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the News item; the item is reached through the public
		// newsList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// Each call replaces the inflater set in the constructor with the activity's and inflates
		// a new row; the recycled view v is not used.
		objLayoutInflater = objActivity.getLayoutInflater();
		View rowView = objLayoutInflater
				.inflate(R.layout.custom_cell_view, null, false);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
		TextView txtSubTitle = (TextView) rowView.findViewById(R.id.txtSubTitle);
		ImageView imgLogo = (ImageView) rowView.findViewById(R.id.imgLogo);

		if (newsList != null) {

			// Language "ar" picks title_AR and any other value picks title_EN, both read from the
			// item at this position.
			String strTitle = objGlobals.getLanguage().equals("ar") ? newsList
					.get(position).title_AR : newsList.get(position).title_EN;

			txtTitle.setText(strTitle);
			txtSubTitle.setText(newsList.get(position).Date);
			ImageLoader.getInstance().displayImage(
					newsList.get(position).NGOLogoURL, imgLogo);
		}

		return rowView;

	}
}
