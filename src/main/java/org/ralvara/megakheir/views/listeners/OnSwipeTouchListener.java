package org.ralvara.megakheir.views.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipe calls; subclasses override the directions they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * In pixels and pixels per second: a swipe has to travel more than 100 px and move faster than
     * 100 px/s along its axis.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    protected GestureDetector objGestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        objGestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    public boolean onTouch(View v, MotionEvent event) {
        return objGestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // The detector sees the rest of a gesture only when its down is taken.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The longer axis decides the direction; a fling shorter or slower than the thresholds is
         * not a swipe.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event can be null, for example when the down was not delivered to this
            // detector; no swipe is reported then.
            if (e1 == null)
                return false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A tie goes to the vertical check. Example: dx 150, dy -40 is a horizontal swipe to
            // the right.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0)
                    onSwipeBottom();
                else
                    onSwipeTop();
                return true;
            }
            return false;
        }
    }
}
