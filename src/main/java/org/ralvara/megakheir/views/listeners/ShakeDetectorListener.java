/*
 * Turns accelerometer readings into shake events. Each reading's magnitude, in units of earth
 * gravity, is compared with a threshold, and the registered OnShakeListener is told at most once
 * per SHAKE_SLOP_TIME_MS window. No state other than the last shake time is kept between readings.
 */
package org.ralvara.megakheir.views.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.ralvara.megakheir.business.globals.Globals;

public class ShakeDetectorListener implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener objOnShakeListener;
    /**
     * Wall-clock time in milliseconds of the last reported shake, and the start of the current
     * slop window.
     */
    private long mShakeTimestamp;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        // Readings are ignored until a listener is set.
        if (objOnShakeListener != null) {
            float mAccelX = se.values[0];
            float mAccelY = se.values[1];
            float mAccelZ = se.values[2];

            // Each axis is divided by earth gravity before squaring, so force is in g; a device at
            // rest reading (0, 0, 9.81) gives about 1.0.
            float force = (float) Math.sqrt((mAccelX /= SensorManager.GRAVITY_EARTH) * mAccelX + (mAccelY /= SensorManager.GRAVITY_EARTH) * mAccelY + (mAccelZ /= SensorManager.GRAVITY_EARTH) * mAccelZ);

            if (force > Globals.SHAKE_THRESHOLD_GRAVITY) {
                long now = System.currentTimeMillis();
                // A strong reading inside the window returns without moving the timestamp, so the
                // window counts from the last reported shake and not from the last strong reading.
                if (mShakeTimestamp + Globals.SHAKE_SLOP_TIME_MS > now) {
                    return;
                }
                mShakeTimestamp = now;
                objOnShakeListener.onShake();
            }
        }
    }

    /**
     * Passing null stops shake reports.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        objOnShakeListener = listener;
    }

}
