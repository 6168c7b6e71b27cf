/*
 * List adapter for donation history. Rows are striped white and gray and show date and time, NGO
 * name, cause name, and the amount with a currency label. Touches on the NGO or cause name are
 * turned into taps by comparing the Y of the down and up events. A short enough vertical move
 * opens an OrganizationDetailsFragment on the hosting Home activity. The history fragment's
 * isEnabeled flag gates this, and no further details fragment opens while the flag is false.
 */
package org.ralvara.megakheir.views.activityAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.fragments.MyPaymentsHistoryFragment;
import org.ralvara.megakheir.views.fragments.OrganizationDetailsFragment;

/**
 @package Mobile
 @brief  <br><i>Adapter to populate ListView of my paymentHistoryList</i>
 */

public class MyPaymentHistoryAdapter extends BaseAdapter
{
    private LayoutInflater objLayoutInflater = null;

    private MyPaymentsHistoryFragment objMyPaymentsHistoryFragment;
    private Globals objGlobals;

    public ArrayList<DonationHistory> donationHistoryList;

    /**
     @param activity to which this adapter will be attached
     @param objDonationHistoryList list of donation history entries
     @param objMyPaymentsHistoryFragment fragment hosting the list
     */
    public MyPaymentHistoryAdapter (Activity activity, ArrayList<DonationHistory> objDonationHistoryList,MyPaymentsHistoryFragment objMyPaymentsHistoryFragment)
    {
        this.donationHistoryList = objDonationHistoryList;
        // The inflater is taken once from the activity's system service and used for every row.
        objLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        objGlobals = Globals.sharedGlobals(activity);
        this.objMyPaymentsHistoryFragment = objMyPaymentsHistoryFragment;
    }

    public int getCount ()
    {
        return donationHistoryList.size();
    }

    public Object getItem (int position)
    {
        return position;
    }

    public long getItemId (int position)
    {
        return position;
    }

    public View getView (int position,  View objView, ViewGroup viewGroup)
    {
        // A recycled row is used as it is, so the colour, listeners and texts below are all set
        // again for the new position.
        if(objView == null)
        {
            objView = objLayoutInflater.inflate(R.layout.custom_cell_payment, viewGroup, false);

        }

        // Even positions are white and odd ones gray, so 0 and 2 are white and 1 and 3 gray. The
        // colour is set each time because a recycled row may carry the other one.
        if (position % 2 == 0)
        {

            objView.setBackgroundColor(objView.getResources().getColor(
                    R.color.white));

        }
        else
        {
            objView.setBackgroundColor(objView.getResources().getColor(
                    R.color.gray));

        }
        // TextView for payment Date.
        TextView txtPaymentDate = (TextView) objView.findViewById(R.id.txtMyPayDate);
        // TextView for organization Name.
        TextView txtOrganizationName = (TextView) objView.findViewById(R.id.txtMyPayOrganizationName);
        // TextView for cause Name.
        TextView txtCauseName = (TextView) objView.findViewById(R.id.txtMyPayCauseName);
        // TextView for the value of donation.
        TextView txtPaymentValue = (TextView) objView.findViewById(R.id.txtMyPayValue);

        // Being clickable lets each label consume the down event, so the touch listeners below,
        // which return false, still receive the matching up event.
        txtOrganizationName.setClickable(true);

        txtCauseName.setClickable(true);

        // A new listener is set on each bind, replacing the recycled one so the captured position
        // matches this row. Returning false lets the label's own touch handling go on.
        txtOrganizationName.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                addOrganizationDetailsFragment(v, event, donationHistoryList.get(position), false);
                return false;
            }
        });
        txtCauseName.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch (View v, MotionEvent event)
            {

                addOrganizationDetailsFragment(v, event, donationHistoryList.get(position), true);

                return false;
            }
        });

        if (donationHistoryList != null)
        {
            String strCurrency = objView.getResources().getString(R.string.egyptian_pound);
            String name_NGO = "", name_Cause = "";

            if (objGlobals.getLanguage().equals("ar"))
            {
                name_NGO = donationHistoryList.get(position).NGOName_AR;
                name_Cause = donationHistoryList.get(position).Cause_Name_AR;

            }
            else
            {
                name_NGO = donationHistoryList.get(position).NGOName_EN;
                name_Cause = donationHistoryList.get(position).Cause_Name_EN;
            }

            // Date and time are stacked on two lines.
            txtPaymentDate.setText(donationHistoryList.get(position).DonationDate + "\n" + donationHistoryList.get(position).DonationTime);

            txtOrganizationName.setText(name_NGO);

            txtCauseName.setText(name_Cause);

            // Amount, a space, then the localized currency string.
            txtPaymentValue.setText(donationHistoryList.get(position).Amount + " " + strCurrency);

        }
        return objView;

    }

    /**
     * These two values are shared by both listeners of every row. The down Y of one touch is kept
     * until its up event arrives.
     */
    private int actionDownAxisY, actionUpAxisY;

    /**
     * Receives every touch event on a label, but only DOWN and UP do anything. The Y values are
     * relative to the touched view.
     */
    private void addOrganizationDetailsFragment (View v, MotionEvent event, DonationHistory donationHistory, Boolean isCause)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            actionDownAxisY = (int) event.getY();

        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // The check below means the absolute vertical move must be under MAX_YAXIS_LENGHT. For
            // example, down at 40 and up at 43 gives differences of 3 and -3, so it counts as a
            // tap only if the limit is above 3.
            actionUpAxisY = (int) event.getY();

            // Treat as a tap only if the finger barely moved vertically
            if ((actionUpAxisY - actionDownAxisY) < Globals.MAX_YAXIS_LENGHT && (actionDownAxisY - actionUpAxisY) < Globals.MAX_YAXIS_LENGHT)
            {
                // The flag is cleared before the fragment opens, so further taps on any row are
                // ignored while it stays false.
                if(objMyPaymentsHistoryFragment.isEnabeled)
                {
                    objMyPaymentsHistoryFragment.isEnabeled=false;
                    // Load organization details
                    OrganizationDetailsFragment objOrganizationDetailsFragment = new OrganizationDetailsFragment();
                    // The details get a minimal Ngo built from the entry. The cast below requires
                    // the touched view's context to be the Home activity.
                    objOrganizationDetailsFragment.objNgo=getNgo(donationHistory);

                    // A cause is attached only for a tap on the cause name whose IsActiveCause
                    // equals 1; otherwise the details show the NGO alone.
                    if (isCause && donationHistory.IsActiveCause == 1)
                    {
                        objOrganizationDetailsFragment.selectedCause = initializeCauseObject(donationHistory);
                    }
                    ((Home)v.getContext()).addFragment(objOrganizationDetailsFragment, R.id.organizationDetails);
                    objMyPaymentsHistoryFragment.setEnabled(false);
                }
            }
        }
    }

    /**
     * Copies only the NGO's ID and both names from the entry; every other Ngo field keeps its
     * default.
     */
    private Ngo getNgo(DonationHistory donationHistory)
    {
        Ngo objNgo = new Ngo();
        objNgo.ID=donationHistory.NGOID;
        objNgo.Name_EN = donationHistory.NGOName_EN;
        objNgo.Name_AR = donationHistory.NGOName_AR;
        return  objNgo;
    }

    /**
     * Copies only the cause ID and both names; every other Cause field keeps its default.
     */
    private Cause initializeCauseObject(DonationHistory donationHistory){
        Cause causeObject = new Cause();
        causeObject.ID=donationHistory.CauseID;
        causeObject.Name_EN=donationHistory.Cause_Name_EN;
        causeObject.Name_AR=donationHistory.Cause_Name_AR;

        return causeObject;
    }
}
