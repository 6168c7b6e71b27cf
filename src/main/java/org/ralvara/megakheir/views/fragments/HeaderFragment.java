/*
 * Manages the app header view: a title text, a menu button and an icon. Callers switch the button
 * between a menu drawable and a back-arrow drawable, and the button's tag records which one is
 * active. The fragment observes Globals from view creation until onDestroyView and reattaches
 * itself when the language changes, so the header is inflated again. On each resume it passes a
 * title and icon to Home.updateHeader.
 */
package org.ralvara.megakheir.views.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;

public class HeaderFragment extends BaseFragment implements Observer{

    private Activity objActivity;
    /**
     * The inflated header; the icon and enable methods look btnMenu up in it each time, so they
     * must not be called before onCreateView.
     */
    View objView;
    /**
     * Public so that other code holding this fragment can change the title and buttons directly.
     */
    public TextView txtMenuTitle;
    public ImageButton btnMenu;
    public ImageView btnMenuIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        objActivity = getActivity();
        initializaView(inflater,container);
        return objView;
    }

    private void initializaView(LayoutInflater inflater, ViewGroup container) {
        objView = inflater.inflate(R.layout.header, container, false);
        Globals.sharedGlobals(objActivity).addObserver(this);
        txtMenuTitle = (TextView) objView.findViewById(R.id.txtMenuTitle);
        btnMenu = (ImageButton)objView.findViewById(R.id.btnMenu);
        btnMenuIcon = (ImageView)objView.findViewById(R.id.btnMenuIcon);
    }

    /**
     * View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
     * setBackgroundDrawable.
     */
    public void activeMenuIcon(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            objView.findViewById(R.id.btnMenu).setBackgroundDrawable(objActivity.getResources().getDrawable(R.drawable.nav_icon));
        }
        else
        {
            setMenuIconBackground(R.drawable.nav_icon);
        }
        // The tag holds the enum name as a String, so a reader must compare against
        // HeaderButtonTypeEnum.Menu.toString(), not the enum itself.
        objView.findViewById(R.id.btnMenu).setTag(Constants.HeaderButtonTypeEnum.Menu.toString());
    }

    public void activeBackIcon(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            objView.findViewById(R.id.btnMenu).setBackgroundDrawable(objActivity.getResources().getDrawable(R.drawable.arrow_black));
        }
        else
        {
            setMenuIconBackground(R.drawable.arrow_black);
        }
        // Marks the button as being in back mode, in the same string form.
        objView.findViewById(R.id.btnMenu).setTag(Constants.HeaderButtonTypeEnum.Back.toString());
    }

    /**
     * Tells lint this method is only reached on API 16 and above, which both callers check first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setMenuIconBackground(int res)
    {
        objView.findViewById(R.id.btnMenu).setBackground(objActivity.getResources().getDrawable(res));
    }

    /**
     * Re-enables only btnMenu; nothing in this class disables it.
     */
    public void enableHeader(){
        objView.findViewById(R.id.btnMenu).setEnabled(true);
    }

    /* Reload the fragment upon changing language from settings*/
    @Override
    public void update(Observable observable, Object data) {
        // Same detach-and-attach rebuild as the other fragments; commitAllowingStateLoss avoids an
        // exception if the Activity state has already been saved.
        if(data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            /* reloading the fragment by reattaching it*/
            FragmentTransaction objTransaction = ((FragmentActivity)objActivity).getSupportFragmentManager().beginTransaction();
            objTransaction.detach(this);
            objTransaction.attach(this);
            objTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void reloadFragment() {
        // do nothing
    }

    @Override
    public void setEnabled(boolean enabled) {
        // do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so these values are passed to Home.updateHeader each time this
        // fragment comes to the front.
        title = getResources().getString(R.string.settings);
        icon = getResources().getDrawable(R.drawable.settings_blue);
        ((Home)objActivity).updateHeader(title, icon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances addObserver in initializaView.
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }


}
