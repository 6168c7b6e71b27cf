/*
 * Background service that watches the accelerometer and opens the Shake donation screen when the
 * device is shaken. onCreate builds the sensor manager, the accelerometer and the shake listener.
 * onStart registers the listener and onDestroy removes it, so detection runs only between a start
 * command and the service's destruction. A shared Globals flag gates each shake: it must read
 * ALLOW, and it is flipped to NOT_ALLOW before the screen opens.
 */
package org.ralvara.megakheir.business.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.facebook.FacebookSdk;

import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Shake;
import org.ralvara.megakheir.views.listeners.ShakeDetectorListener;

public class ShakeService extends Service {
    // defining Shake Detector Listener object
    private ShakeDetectorListener objShakeDetectorListener;
    private Globals objGlobals;
    private SensorManager objSensorManager;
    private Sensor objSensor;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        objGlobals = Globals.sharedGlobals(getApplicationContext());
        // Initiating defaults Sensor Manager.
        objSensorManager = (SensorManager) getSystemService
                (SENSOR_SERVICE);

        objSensor = objSensorManager.getDefaultSensor
                (Sensor.TYPE_ACCELEROMETER);

        objShakeDetectorListener = new ShakeDetectorListener();
        objShakeDetectorListener.setOnShakeListener(new ShakeDetectorListener.OnShakeListener() {
            public void onShake() {
                // Starting Shaker Activity to Donate
                if (objGlobals.getShakeToDonate().equals(Globals.ALLOW)) {
                    objGlobals.setShakeToDonate(Globals.NOT_ALLOW); //so will not be registered again
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(Globals.VIBRATION_MILLI_SECOND);
                    Intent intent = new Intent(getApplicationContext(), Shake.class);
                    // NEW_TASK is needed because the activity is started from a Service context,
                    // which has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Runs on every start command, after onCreate has built the sensor and listener it uses.
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Registering Listener
        objSensorManager.registerListener(objShakeDetectorListener,
                objSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The accelerometer is let go with the service.
        objSensorManager.unregisterListener(objShakeDetectorListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }


}
