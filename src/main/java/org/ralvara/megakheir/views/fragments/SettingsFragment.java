/*
 * Shows a settings list whose row tap picks English or Arabic, and switches the app language when
 * the pick differs from the current one. A touch listener turns a short vertical touch into a row
 * hit, disables the list, shows a wait dialog and posts mLanguageSwitcher after mInterval
 * milliseconds. That runnable writes the new language into the shared Globals, which this fragment
 * observes. On a LANGUAGE_CHANGED notice, update() detaches and reattaches the fragment so its
 * view is rebuilt. The adapter calls languageChanged(true) to hide the dialog and re-enable the
 * list.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activityAdapters.SettingAdapter;
import org.ralvara.megakheir.views.controls.ViewDialog;
import org.ralvara.megakheir.views.listeners.SettingsAdapterListener;

public class SettingsFragment extends BaseFragment implements Observer, SettingsAdapterListener {
    private Activity objActivity;
    private View objView;
    private Handler objHandler;
    private ListView lvSettings;
    private ViewDialog objViewDialog;
    private SettingAdapter objSettingAdapter;
    /**
     * Delay in milliseconds between showing the wait dialog and running mLanguageSwitcher.
     */
    private int mInterval = 500;
    private Globals objGlobals;
    private int language;
    /**
     * The list-relative Y of the last ACTION_DOWN and ACTION_UP, compared to tell a tap from a
     * scroll.
     */
    private int actionDownAxisY;
    private int actionUpAxisY;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objHandler = new Handler();
        objActivity = getActivity();
        objView = inflater.inflate(R.layout.settings, container, false);
        // Each view creation registers again, so onDestroyView must remove the registration to
        // avoid duplicate notices.
        Globals.sharedGlobals(objActivity).addObserver(this);
        objGlobals = Globals.sharedGlobals(objActivity);
        lvSettings = (ListView) objView.findViewById(R.id.lvSettings);

        // The adapter gets this fragment as its SettingsAdapterListener, which is how
        // languageChanged reaches it.
        objSettingAdapter = new SettingAdapter(objActivity, this);
        lvSettings.setAdapter(objSettingAdapter);
        lvSettings.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    actionDownAxisY = (int) event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    actionUpAxisY = (int) event.getY();
                    // Only a touch that barely moved vertically counts as a tap on a row
                    if (actionUpAxisY - actionDownAxisY < Globals.MAX_YAXIS_LENGHT && actionDownAxisY - actionUpAxisY < Globals.MAX_YAXIS_LENGHT) {
                        // isEnabeled is false while a switch is pending, so taps are ignored until
                        // hideDialog runs.
                        if (isEnabeled) {
                            Rect rect = new Rect();
                            int[] listViewCoordinates = new int[2];
                            lvSettings.getLocationOnScreen(listViewCoordinates);
                            // Raw screen coordinates minus the list's screen origin give a point
                            // in the list's own frame, the same frame that getHitRect uses for its
                            // children; for example, raw (120, 700) with the list at (0, 200)
                            // gives (120, 500).
                            int x = (int) event.getRawX() - listViewCoordinates[0];
                            int y = (int) event.getRawY() - listViewCoordinates[1];
                            View child = null;
                            // Every visible child is deselected, and the last one whose hit
                            // rectangle holds the point becomes the touched row.
                            for (int i = 0; i < lvSettings.getChildCount(); i++) {
                                View item = lvSettings.getChildAt(i);
                                item.getHitRect(rect);
                                item.setSelected(false);
                                if (rect.contains(x, y)) {
                                    child = item;
                                }
                            }
                            if (child != null) {
                                // The adapter position can differ from the child index once the
                                // list has scrolled.
                                int pos = lvSettings.getPositionForView(child);
                                child.getFocusables(pos);
                                child.setSelected(true);
                                // Row 0 means English, and every other row means Arabic.
                                if (pos == 0) {
                                    language = Constants.LanguageTypeEnum.English.toInt();
                                } else {
                                    language = Constants.LanguageTypeEnum.Arabic.toInt();
                                }

                                // Only a choice that differs from the stored language code starts
                                // a switch, so tapping the current language does nothing.
                                if ((language == Constants.LanguageTypeEnum.English.toInt() && !objGlobals.getLanguage().equals("en"))
                                        || (language == Constants.LanguageTypeEnum.Arabic.toInt() && !objGlobals.getLanguage().equals("ar"))) {
                                    objViewDialog = new ViewDialog();
                                    // The list stays disabled until languageChanged(true) calls
                                    // hideDialog.
                                    setEnabled(false);
                                    SettingsFragment.this.showDialog(objActivity.getResources().getString(R.string.please_wait));
                                    objHandler.postDelayed(mLanguageSwitcher, mInterval);
                                }

                            }
                        }

                    }

                }
                // Returning false leaves the event to the ListView, so its own scrolling and click
                // handling still run.
                return false;
            }
        });
        return objView;
    }

    /**
     * Runs on the main thread through objHandler. setLanguage is called only when the stored code
     * is the other of the two, and the header is set to NOT_ALLOW in every case.
     */
    private Runnable mLanguageSwitcher = new Runnable() {
        @Override
        public void run() {
            if (language == Constants.LanguageTypeEnum.English.toInt()) {

                if (objGlobals.getLanguage().equals("ar")) {
                    objGlobals.setLanguage(objActivity, "en");
                }

            } else if (language == Constants.LanguageTypeEnum.Arabic.toInt()) {

                if (objGlobals.getLanguage().equals("en")) {
                    objGlobals.setLanguage(objActivity, "ar");
                }
            }
            objGlobals.setIsEditableHeader(Globals.NOT_ALLOW);

        }
    };

    /**
     * Does nothing until a tap has created objViewDialog.
     */
    public void showDialog(String text) {
        if (objViewDialog != null) {
            objViewDialog.showDialog(objActivity, text);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The comparison is by reference, so only the LANGUAGE_CHANGED constant triggers a
        // rebuild.
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            objGlobals.setIsNew(false);
            final FragmentTransaction ft = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            // Detaching and then attaching the same fragment destroys and recreates its view.
            // onDestroyView drops the observer, and onCreateView inflates the layout again and
            // re-registers.
            ft.detach(this);
            ft.attach(this);
            // commitAllowingStateLoss goes through even after the activity has saved its state,
            // where commit would throw.
            ft.commitAllowingStateLoss();

            objGlobals.setIsEditableHeader(Globals.NOT_ALLOW);
        }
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
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-enabling depends on the dialog existing, so the list is enabled again only after a switch
     * was started.
     */
    public void hideDialog() {
        if (objViewDialog != null) {
            objViewDialog.hideDialog();
            setEnabled(true);
        }
    }

    @Override
    public void reloadFragment() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removes the registration made in onCreateView, including during the detach and
        // attach in update().
        Globals.sharedGlobals(objActivity).deleteObserver(this);

    }

    /**
     * Keeps the flag that the touch listener checks in step with the ListView's own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        isEnabeled = enabled;
        lvSettings.setEnabled(enabled);
    }

    @Override
    public void languageChanged(Boolean objLanguageChange) {
        if (objLanguageChange) {
            hideDialog();
        }
    }

}
