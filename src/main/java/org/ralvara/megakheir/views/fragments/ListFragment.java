/*
 * Shows the slide-out list panel and closes it on a swipe or a touch. The root layout is padded on
 * the right in English and on the left otherwise, so the content covers 80% of the screen width.
 * Swipe listeners are attached to the whole view and to its scroll view. A left swipe, or lifting
 * a finger on the root layout, asks Home to animate the panel out. The direction depends on the
 * current language. As an observer of Globals, the fragment reattaches itself on a language
 * change.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;
import org.ralvara.megakheir.views.listeners.OnSwipeTouchListener;

public class ListFragment extends BaseFragment implements Observer{

    private View objView;

    private Activity objActivity;
    private Globals objGlobals;
    /**
     * Share of the screen width the list content keeps; the rest becomes padding.
     */
    private float displacementRatio=0.8f;
    private LinearLayout objLinearLayoutRoot;
    private ScrollView objScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objActivity = getActivity();
        initializeView(inflater,container);
        // The whole view and the scroll view both get the listener; the scroll view handles its
        // own touches, so it needs its own swipe detection.
        setSwipeGesture(objView);
        setSwipeGesture(objScrollView);
        return objView;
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
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in initializeView each time the view is created.
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    private void initializeView(LayoutInflater inflater, ViewGroup container){
        objView = inflater.inflate(R.layout.slid_out_list, container, false);
        Globals.sharedGlobals(objActivity).addObserver(this);
        objGlobals = Globals.sharedGlobals(objActivity);
        objLinearLayoutRoot = (LinearLayout) objView.findViewById(R.id.linear_layout_root);
        objScrollView = (ScrollView) objView.findViewById(R.id.scrollview);
        // Assumes the hosting Activity is Home; any other host makes this cast throw.
        int screenWidth=((Home) objActivity).getWindowWidth();
        int paddingValue = (int)(screenWidth*displacementRatio);
        // e.g. width 1080: 1080*0.8 = 864 after int truncation, padding = 1080 - 864 = 216 pixels.
        paddingValue = screenWidth - paddingValue;
        // For "en" the empty strip is on the right; for every other language it is on the left,
        // mirroring the layout.
        if (objGlobals.getLanguage().equals("en")) {
            objLinearLayoutRoot.setPadding(0, 0, paddingValue, 0);
        }else {
            objLinearLayoutRoot.setPadding(paddingValue, 0, 0, 0);
        }
    }

    private void setSwipeGesture(View view){
        view.setOnTouchListener(new OnSwipeTouchListener(objActivity) {
            @Override
            public void onSwipeLeft() {
                // Only a left swipe closes the panel; the other swipe callbacks below do nothing.
                Home objHome = (Home)objActivity;
                if (objGlobals.getLanguage().equals("en")) {
                    objHome.animateSlideOut(false, Constants.AnimationTypeEnum.LEFT_TO_RIGHT);
                }else {
                    // Non-"en" languages slide out the opposite way, matching the mirrored
                    // padding.
                    objHome.animateSlideOut(false, Constants.AnimationTypeEnum.RIGHT_TO_LIFT);
                }
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
            }

            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the root layout, which includes the padded strip, also
                // closes the panel, whether or not a swipe was made.
                if(v==objLinearLayoutRoot){
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        Home objHome = (Home) objActivity;
                        if (objGlobals.getLanguage().equals("en")) {
                            objHome.animateSlideOut(false, Constants.AnimationTypeEnum.LEFT_TO_RIGHT);
                        }else {
                            objHome.animateSlideOut(false, Constants.AnimationTypeEnum.RIGHT_TO_LIFT);
                        }
                    }
                }
                // Every event still goes to the gesture detector and its result is returned, so
                // swipe detection works on views that also handle the tap above.
                return objGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        /* Reload the fragment upon changing language from settings*/
        if (o == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            /* reloading the fragment by reattaching it*/
            FragmentTransaction objTransaction = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            // Detach and attach in one transaction recreate the view, which recalculates padding
            // for the new language.
            objTransaction.detach(this);
            objTransaction.attach(this);
            objTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void reloadFragment() {
        //do nothing
    }

    @Override
    public void setEnabled(boolean enabled) {
        //do nothing
    }

}
