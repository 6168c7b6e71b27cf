/*
 * Shows a user's subscribed causes in an expandable list, with one group per cause and a single
 * child row under each group. The group row shows the organization name in Arabic or English,
 * chosen by the language in Globals, plus a plus or minus sign for the expanded state. The child
 * row shows the whole part of the amount and checks the weekly or monthly radio button from the
 * subscription type. Its unsubscribe button hands the cause to MySubscriptionsFragment.showAlert.
 * Groups and children are both looked up by group position in the same list.
 */
package org.ralvara.megakheir.views.activityAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.fragments.MySubscriptionsFragment;

public class MySubscriptionAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<Cause> causesList;

	/**
	 * Points at the views of the group row bound most recently; getGroupView reassigns it on every
	 * call.
	 */
	private TextView txtMySubscriptionName;

	private TextView txtExpandSubscriptionIcon;

	private Globals objGlobals;
	private MySubscriptionsFragment objMySubscriptionsFragment;
	/**
	 * These three point at the views of the child row being bound and are reassigned on each
	 * getChildView call.
	 */
	private Button btnUnsubscribeCause;
	private RadioButton btnSubscribeWeekly;
	private RadioButton btnSubscribeMonthly;

	public MySubscriptionAdapter(Context context, ArrayList<Cause> causesList,
			MySubscriptionsFragment objMySubscriptionsFragment) {

		this.context = context;
		this.causesList = causesList;
		objGlobals = Globals.sharedGlobals(context);
		this.objMySubscriptionsFragment = objMySubscriptionsFragment;
	}

	@Override
	public Cause getChild(int groupPosition, int childPosititon) {
		return causesList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final Cause objCause = getChild(groupPosition, childPosition);

		// Inflates only when the list passes no recycled row; a recycled row keeps the checked
		// states of the cause it showed before.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.custom_child_subscription, parent, false);
		}

		// Keeps only the integer part of the amount, e.g. "150.00" becomes "150". An amount
		// without a '.' is already whole and is shown as it is.
		String strAmount = objCause.Amount.indexOf(".") < 0 ? objCause.Amount : objCause.Amount.substring(0, objCause.Amount.indexOf("."));

		((EditText) convertView.findViewById(R.id.edSubscriptionVaue))
				.setText(strAmount);

		btnUnsubscribeCause = (Button) convertView
				.findViewById(R.id.btnUnsubscribeCause);

		btnSubscribeWeekly = (RadioButton) convertView
				.findViewById(R.id.btnSubscribeWeekly);

		btnSubscribeMonthly = (RadioButton) convertView
				.findViewById(R.id.btnSubscribeMonthly);

		String strSubscriptionType = objCause.SubscriptionType;

		// A type that matches neither constant leaves both radio buttons as the recycled row had
		// them.
		if (strSubscriptionType.equals(Constants.SubscriptionTypeEnum.Weekly
				.toString())) {
			btnSubscribeWeekly.setChecked(true);
			btnSubscribeMonthly.setChecked(false);
		} else if (strSubscriptionType
				.equals(Constants.SubscriptionTypeEnum.Monthly.toString())) {
			btnSubscribeWeekly.setChecked(false);
			btnSubscribeMonthly.setChecked(true);
		}

		// The listener captures objCause from this call, so the alert gets this row's cause even
		// after the button field is reassigned for another row.
		btnUnsubscribeCause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				objMySubscriptionsFragment.showAlert(objCause);
			}
		});

		return convertView;
	}

	@Override
	public Cause getGroup(int groupPosition) {
		// Returns null when the list is null or empty instead of looking up the index.
		if (causesList != null && causesList.size() > 0)
			return causesList.get(groupPosition);
		else
			return null;
	}

	@Override
	public int getGroupCount() {
		return causesList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		Cause objCause = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.custom_group_subscription, parent, false);
		}

		txtMySubscriptionName = (TextView) convertView
				.findViewById(R.id.txtMySubscriptionName);
		txtExpandSubscriptionIcon = (TextView) convertView
				.findViewById(R.id.txtExpandSubscriptionIcon);

		// Any language other than "ar" falls back to the English name.
		String strName = objGlobals.getLanguage().equals("ar") ? objCause.NGOName_AR
				: objCause.NGOName_EN;

		txtMySubscriptionName.setText(strName);

		// The sign follows the current state: minus when expanded, plus when collapsed.
		if (isExpanded)
			txtExpandSubscriptionIcon.setText(context.getResources()
					.getString(R.string.minus));
		else
			txtExpandSubscriptionIcon.setText(context.getResources()
					.getString(R.string.plus));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
