/*
 * Builds the two language rows of a settings list, one for English and one for Arabic, each
 * inflated from custom_cell_language. The row that matches the current language in Globals shows
 * its check image. Drawing that row also calls languageChanged(true) on the
 * SettingsAdapterListener passed to the constructor.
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

import com.kyleduo.switchbutton.SwitchButton;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants.LanguageTypeEnum;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.listeners.SettingsAdapterListener;

public class SettingAdapter extends BaseAdapter {

	private LayoutInflater objLayoutInflater = null;

	private Globals objGlobals;
	private Activity objActivity;
	private SettingsAdapterListener objSettingsAdapterListener;
	private SwitchButton btnShake;

	public SettingAdapter(Activity objActivity,
			SettingsAdapterListener objSettingsAdapterListener) {
		objLayoutInflater = (LayoutInflater) objActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		objGlobals = Globals.sharedGlobals(objActivity);
		this.objSettingsAdapterListener = objSettingsAdapterListener;
		this.objActivity = objActivity;
	}

	@Override
	public int getCount() {
		// Fixed at two, so getView is asked only for positions 0 and 1; which of them is English
		// and which is Arabic depends on LanguageTypeEnum.toInt.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// Each language branch inflates a new row and ignores any recycled view, so the check
		// image starts from the layout's own visibility.
		if (position == LanguageTypeEnum.English.toInt()) {

			v = objLayoutInflater.inflate(R.layout.custom_cell_language,
					parent, false);
			TextView titleView = (TextView) v.findViewById(R.id.txtLanguage);

			ImageView imgSelectedIcon = (ImageView) v
					.findViewById(R.id.imgSelectedLanguage);

			titleView.setText(v.getResources().getString(R.string.english));

			if (objGlobals.getLanguage().equals("en")) {
				imgSelectedIcon.setVisibility(View.VISIBLE);
				// Called whenever the selected language's row is drawn, not only when the language
				// changes.
				objSettingsAdapterListener.languageChanged(true);
			}

		} else if (position == LanguageTypeEnum.Arabic.toInt()) {

			v = objLayoutInflater.inflate(R.layout.custom_cell_language,
					parent, false);
			TextView titleView = (TextView) v.findViewById(R.id.txtLanguage);

			ImageView imgSelectedIcon = (ImageView) v
					.findViewById(R.id.imgSelectedLanguage);

			titleView.setText(v.getResources().getString(R.string.arabic));

			if (objGlobals.getLanguage().equals("ar")) {
				imgSelectedIcon.setVisibility(View.VISIBLE);
				objSettingsAdapterListener.languageChanged(true);
			}

		} else if (position == LanguageTypeEnum.Shake.toInt()) {
		}

		// For a position that matches neither language, v is returned as it was passed in.
		return v;

	}
}
