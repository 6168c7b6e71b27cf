/*
 * List adapter for recently donated causes. Each row shows the NGO name as title, the cause name
 * as subtitle and the NGO logo, in the reverse title order of CauseAdapter's rows. The language
 * choice and the list it reads work the same way as in the other cause adapter.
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
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.globals.Globals;

/**
 @package Mobile
 @brief <br><i>Adapter to populate ListView of recently donated causes</i>
 */

public class MyRecentAdapter extends BaseAdapter
{
    private Globals objGlobals;
    private LayoutInflater objLayoutInflater = null;
    private Activity objActivity;
    public ArrayList<Cause> causesList;

    /**
     @param objActivity to which this adapter will be attached
     @param causesList list of causes
     */

    public MyRecentAdapter (Activity objActivity, ArrayList<Cause> causesList)
    {
        this.causesList = causesList;
        objGlobals = Globals.sharedGlobals(objActivity);
        this.objActivity = objActivity;
    }

    public int getCount ()
    {
        // The row count is the size of causesList at call time.
        return causesList.size();
    }

    public Object getItem (int position)
    {
        // Returns the position, not the Cause; read causesList for the item.
        return position;
    }

    public long getItemId (int position)
    {
        return position;
    }

    public View getView (final int position, View convertView, ViewGroup parent)
    {
        objLayoutInflater = objActivity.getLayoutInflater();
        // Each call inflates a new row and leaves convertView unused.
        View objView = objLayoutInflater.inflate(R.layout.custom_cell_view, parent, false);
        // TextView for organization Name.
        TextView txtTitle = (TextView) objView.findViewById(R.id.txtTitle);
        // TextView for cause Name.
        TextView txtSubTitle = (TextView) objView.findViewById(R.id.txtSubTitle);
        // ImageView for organization logo.
        ImageView imgLogo = (ImageView) objView.findViewById(R.id.imgLogo);

        if (causesList != null)
        {
            String txtTitleText = "",txtSubTitleText = "";
            // "ar" selects NGOName_AR and Name_AR; any other language selects the English pair.
            if (objGlobals.getLanguage().equals("ar"))
            {
                txtTitleText = causesList.get(position).NGOName_AR;
                txtSubTitleText =  causesList.get(position).Name_AR;
            }
            else
            {
                txtTitleText  = causesList.get(position).NGOName_EN;
                txtSubTitleText = causesList.get(position).Name_EN;
            }

            txtTitle.setText(txtTitleText);
            txtSubTitle.setText(txtSubTitleText);

            // The logo URL goes to the ImageLoader singleton, which fills this row's ImageView.
            ImageLoader.getInstance().displayImage(causesList.get(position).NGOLogoURL, imgLogo);
        }
        return objView;
    }
}
