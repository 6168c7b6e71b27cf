/*
 * List adapter that shows one row per Achievement. Each row has a title in Arabic or English
 * according to the stored language, the achievement's date, and the NGO logo loaded through the
 * shared ImageLoader. Rows are read from the public achievementsList at each getCount and getView
 * call.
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
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.globals.Globals;

/**
 @package Mobile
 @class AchievementAdapter
 @brief <i>Adapter to populate ListView of AchivementList</i>
 */

public class AchievementAdapter extends BaseAdapter
{
    Globals objGlobals;
    private LayoutInflater objLayoutInflater = null;
    private Activity objActivity;
    public ArrayList<Achievement> achievementsList;

    /**
     @brief <br><i>Constructor</i>
     */
    public AchievementAdapter (Activity objActivity, ArrayList<Achievement> achievementsList)
    {
        this.achievementsList = achievementsList;
        objGlobals = Globals.sharedGlobals(objActivity);
        this.objActivity = objActivity;
    }

    public int getCount ()
    {
        // The row count is the size of achievementsList at call time.
        return achievementsList.size();
    }

    public Object getItem (int position)
    {
        // Returns the position itself rather than the Achievement, so callers must index
        // achievementsList to get the item.
        return position;
    }

    public long getItemId (int position)
    {
        return position;
    }

    public View getView (final int position, View convertView, ViewGroup parent)
    {
        objLayoutInflater = objActivity.getLayoutInflater();
        // A fresh custom_cell_view row is inflated on every call and convertView is not reused.
        // Passing false keeps the row from being attached to parent here.
        View objView = objLayoutInflater.inflate(R.layout.custom_cell_view, parent, false);
        // TextView for achievement title.
        TextView txtTitle = (TextView) objView.findViewById(R.id.txtTitle);
        // TextView for achievement date.
        TextView txtSubTitle = (TextView) objView.findViewById(R.id.txtSubTitle);
        // ImageView for organization logo.
        ImageView imgLogo = (ImageView) objView.findViewById(R.id.imgLogo);

        if (achievementsList != null)
        {
            // Language "ar" picks title_AR; any other value picks title_EN.
            String title = objGlobals.getLanguage().equals("ar") ?  achievementsList.get(position).title_AR:achievementsList.get(position).title_EN;
            txtTitle.setText(title);
            txtSubTitle.setText(achievementsList.get(position).Date);

            // Loading is handed to the ImageLoader singleton, which must already be initialised
            // before rows are drawn.
            ImageLoader.getInstance().displayImage(achievementsList.get(position).NGOLogoURL, imgLogo);

        }

        return objView;
    }
}
