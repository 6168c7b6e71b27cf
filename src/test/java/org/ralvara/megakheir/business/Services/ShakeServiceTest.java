/*
 * Drives shake to donate: the preference is allowed, an accelerometer is registered, and the app
 * is launched into Home. The ShakeService that Home started is built from its queued intent, and a
 * strong accelerometer reading is sent to its listeners. The Shake activity it starts picks a
 * cause and asks in a dialog that names the cause's price and Arabic name. Yes sends an SMS to the
 * cause's short code. Once the test reports the SMS sent, Shake must finish with the done toast,
 * and destroying the service must leave no sensor listeners.
 */
package org.ralvara.megakheir.business.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.AppHost;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Main;
import org.ralvara.megakheir.views.activities.Shake;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {

    @Test
    public void aShakeOffersARandomCauseAndYesSendsItsDonationSms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device with an accelerometer, where shake to donate was left allowed.
        app.getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE).edit().putBoolean(Globals.SHAKE_TO_DONATE, true).commit();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registering the sensor on the shadow SensorManager makes an accelerometer available to
        // code that looks one up.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<Main> main = AppHost.launch();
        assertTrue(AppHost.untilHomeStarted(main));
        AppHost.openHome(main);

        // The system starts the service Home started; then the user shakes the device.
        Intent start = shadowOf(app).getNextStartedService();
        // Home may queue more than one service start, so queued intents are skipped until
        // ShakeService's. If none matched, getNextStartedService would run out and return null,
        // and getComponent would throw.
        while (!start.getComponent().getClassName().equals(ShakeService.class.getName()))
            start = shadowOf(app).getNextStartedService();
        ServiceController<ShakeService> service = Robolectric.buildService(ShakeService.class, start).create().startCommand(0, 1);
        // An x value of 40 against about 9.8 of gravity on z is far above a device at rest.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {40f, 5f, 9.8f}).build());

        // The service's start of Shake is only recorded, so the activity is built from that intent
        // and setup takes it through create, start and resume.
        Shake shake = Robolectric.buildActivity(Shake.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // objCause is read by reflection, and waiting for it to be non-null means Shake has chosen
        // its cause.
        assertTrue(AppHost.runUntil(() -> ReflectionHelpers.getField(shake, "objCause") != null, 10));
        Cause cause = ReflectionHelpers.getField(shake, "objCause");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        String question = shadowOf(prompt).getMessage().toString();
        // The price is matched with a space on each side so it is not found inside a longer
        // number.
        assertTrue(question, question.contains(" " + cause.ShortCodePrice + " ") && question.contains(cause.Name_AR));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        assertTrue(AppHost.runUntil(() -> radio.getLastSentTextMessageParams() != null, 5));
        ShadowSmsManager.TextSmsParams sms = radio.getLastSentTextMessageParams();
        assertEquals(String.valueOf(cause.ShortCode), sms.getDestinationAddress());
        // For a cause with ID 5, the body would have to end " 1 UID:<device id>;5;1;1;ar;1;".
        assertTrue(sms.getText(), sms.getText().endsWith(" 1 UID:" + AppHost.DEVICE_ID + ";" + cause.ID + ";1;1;ar;1;"));
        // The radio reports the SMS sent.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        assertTrue(AppHost.runUntil(shake::isFinishing, 5));
        assertEquals(app.getString(R.string.donation_done), ShadowToast.getTextOfLatestToast());

        // Stopped, the service no longer listens to the accelerometer.
        service.destroy();
        // destroy runs the service's onDestroy, after which the shadow SensorManager must hold no
        // listeners at all.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
