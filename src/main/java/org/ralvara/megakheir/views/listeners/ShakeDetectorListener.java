package org.ralvara.megakheir.views.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Reports a shake when acceleration exceeds 3.3 g, at most once per second.
 */
public class ShakeDetectorListener implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener objOnShakeListener;
    private long mShakeTimestamp;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        if (objOnShakeListener != null) {
            float mAccelX = se.values[0];
            float mAccelY = se.values[1];
            float mAccelZ = se.values[2];

            // Each axis is divided by standard gravity, so force is the acceleration magnitude in
            // g; a device at rest reads about 1.
            float force = (float) Math.sqrt((mAccelX /= 9.80665f) * mAccelX + (mAccelY /= 9.80665f) * mAccelY + (mAccelZ /= 9.80665f) * mAccelZ);

            if (force > 3.3f) {
                long now = System.currentTimeMillis();
                // Shakes within 1000 ms of the last reported one are ignored, so one physical
                // shake fires once.
                if (mShakeTimestamp + 1000 > now) {
                    return;
                }
                mShakeTimestamp = now;
                objOnShakeListener.onShake();
            }
        }
    }

    /**
     * Until a listener is set, sensor events are ignored.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        objOnShakeListener = listener;
    }

}
