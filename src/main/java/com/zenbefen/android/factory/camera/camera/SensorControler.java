/*
 * A lazy singleton bound to the application context. enable resets the motion state and registers
 * with the accelerometer, and disable unregisters. onSensorChanged runs a small state machine: a
 * jump larger than MOVE on any axis between two readings sets moved and restarts the still timer.
 * The first calm reading more than STILL_MS later fires onCameraFocus once and clears moved. Only
 * one listener is held, and setting another replaces it.
 */
package com.zenbefen.android.factory.camera.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * Watches the accelerometer while enabled: once the phone has moved and then held still, the listener is asked
 * to focus again.
 */
public class SensorControler implements SensorEventListener {
    /**
     * The change on one axis between two readings, in m/s², that counts as movement.
     */
    private static final float MOVE = 1.5f;
    /**
     * How long, in ms, the phone must go without such a change before focus is asked for.
     */
    private static final long STILL_MS = 500;
    private static SensorControler instance;
    private final SensorManager sensorManager;
    private CameraFocusListener focusListener;
    private float lastX, lastY, lastZ;
    private boolean hasLast, moved;
    private long stillSince;

    public interface CameraFocusListener {
        void onCameraFocus();
    }

    private SensorControler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorControler getInstance() {
        if (instance == null) {
            instance = new SensorControler(BaseApplication.getInstance());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        focusListener = listener;
    }

    public void enable() {
        // Cleared so that the first reading after enable only seeds lastX..lastZ and is never
        // compared against values from an earlier session.
        hasLast = false;
        moved = false;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer registers nothing, so it never asks to refocus.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void disable() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Event timestamps are in nanoseconds; dividing by 1,000,000 gives ms to compare with
        // STILL_MS.
        long now = event.timestamp / 1000000;
        if (hasLast && (Math.abs(x - lastX) > MOVE || Math.abs(y - lastY) > MOVE || Math.abs(z - lastZ) > MOVE)) {
            moved = true;
            stillSince = now;
        } else if (moved && now - stillSince > STILL_MS) {
            moved = false;
            if (focusListener != null) {
                focusListener.onCameraFocus();
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
