package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.views.activities.Home;

/**
 * About screen (menu entry AboutApp): the app name and the installed version. Home sets its
 * header when the menu entry is tapped.
 */
public class AboutFragment extends BaseFragment {

	private Activity objActivity;
	private View objView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		objActivity = getActivity();
		objView = inflater.inflate(R.layout.about, container, false);
		((TextView) objView.findViewById(R.id.txtAboutVersion))
				.setText(((Home) objActivity).CurrentVersion());
		return objView;
	}

	@Override
	public void reloadFragment() {
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the flag is stored. No view is enabled or disabled.
		isEnabeled = enabled;
	}
}
