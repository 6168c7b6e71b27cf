/*
 * List adapter that shows one row per Cause. The title is the cause name and the subtitle the NGO
 * name, each in Arabic or English by the stored language, with the NGO logo loaded through the
 * shared ImageLoader. Rows are read from the public causesList on every call.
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
 @class CauseAdapter
 @brief <i>Adapter to populate ListView of CauseList</i>
 */

public class CauseAdapter extends BaseAdapter
{
    private Globals objGlobals;
    private LayoutInflater objLayoutInflater = null;
    private Activity objActivity;
    public ArrayList<Cause> causesList;

    /**
     @brief <br><i>Constructor</i>
     */
    public CauseAdapter (Activity objActivity, ArrayList<Cause> causesList)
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
        // Returns the position rather than the Cause; the item itself must be read from
        // causesList.
        return position;
    }

    public long getItemId (int position)
    {
        return position;
    }

    public View getView (final int position, View convertView, ViewGroup parent)
    {
        objLayoutInflater = objActivity.getLayoutInflater();
        // A new row is inflated on every call, without reusing convertView and without attaching
        // it to parent.
        View objView = objLayoutInflater.inflate(R.layout.custom_cell_view, parent, false);
        // TextView for cause Name.
        TextView txtTitle = (TextView) objView.findViewById(R.id.txtTitle);
        // TextView for organization Name.
        TextView txtSubTitle = (TextView) objView.findViewById(R.id.txtSubTitle);
        // ImageView for organization logo.
        ImageView imgLogo = (ImageView) objView.findViewById(R.id.imgLogo);

        if (causesList != null)
        {
            String txtTitleText = "",txtSubTitleText = "";
            // "ar" selects both Arabic names together; any other language selects both English
            // ones.
            if (objGlobals.getLanguage().equals("ar"))
            {
                txtTitleText = causesList.get(position).Name_AR;
                txtSubTitleText =  causesList.get(position).NGOName_AR;
            }
            else
            {
                txtTitleText  = causesList.get(position).Name_EN;
                txtSubTitleText = causesList.get(position).NGOName_EN;
            }

            txtTitle.setText(txtTitleText);
            txtSubTitle.setText(txtSubTitleText);

            // NGOLogoURL is passed to the ImageLoader singleton, which sets the logo into this
            // row's ImageView.
            ImageLoader.getInstance().displayImage(causesList.get(position).NGOLogoURL, imgLogo);

        }
        return objView;
    }
}
