/*
 * Keeps one dialog, its listener and the sensor manager in a single shared instance. show tears
 * down any earlier popup first, so a second call replaces the first. The accelerometer is
 * registered only while the dialog is up: a dismissal, loss of focus or a shake unregisters it,
 * and focus coming back re-registers it.
 */
package com.vivo.mobilead.activation.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.mobilead.util.CountdownTimer;

/**
 * The activation popup: a dialog that asks to shake the phone to open the ad's app. One shows at a
 * time; while it shows, a shake (an acceleration past 15 m/s² besides gravity) is told to its
 * listener, but only while its window has focus.
 */
public class ShakeSensorManager implements SensorEventListener {
    private static final float SHAKE_ACCELERATION = 15F;
    private static final ShakeSensorManager INSTANCE = new ShakeSensorManager();

    private SensorManager sensorManager;
    private AlertDialog dialog;
    private PopupListener listener;

    public static ShakeSensorManager getInstance() {
        return INSTANCE;
    }

    public CountdownTimer startTimer(long millis, long interval, CountdownTimer.Callback callback) {
        return new CountdownTimer(millis, interval, callback);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Context context, String iconUrl, String appName, int popupType, PopupListener popupListener) {
        // Clearing the old popup first means its dismiss callback stops sensing before the new
        // state is set.
        unregister();
        listener = popupListener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        dialog = new AlertDialog.Builder(context).setTitle(appName).setMessage("摇一摇，打开应用")
                .setNegativeButton("关闭", null).create();
        // Any dismissal, including the close button, stops the sensor, but the dialog and listener
        // fields stay set until the next unregister or show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopSensor();
            }
        });
        dialog.show();
        startSensor();
        // onShow comes after the dialog is visible and sensing has begun.
        popupListener.onShow();
    }

    /** Closes the popup and stops listening for shakes. */
    public void unregister() {
        stopSensor();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        listener = null;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // A focus gain after the dialog has closed does not restart sensing, since isShowing is
        // then false.
        if (hasFocus && isShowing()) {
            startSensor();
        } else {
            stopSensor();
        }
    }

    private void startSensor() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Vector length minus gravity: a phone at rest gives about 0, and (20, 10, 5) gives 22.91
        // - 9.81 = 13.1, below the 15 threshold.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration > SHAKE_ACCELERATION && listener != null) {
            // The listener is kept aside because unregister clears the field. Unregistering first
            // also means later events cannot report a second shake.
            PopupListener shaken = listener;
            unregister();
            shaken.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Told when the popup shows and when the phone is shaken. */
    public interface PopupListener {
        void onShow();

        void onShake();
    }
}
