/*
 * Registers itself for accelerometer samples between start and stop, and calls the shake listener
 * for any sample whose acceleration magnitude, minus standard gravity, exceeds SHAKE_THRESHOLD.
 * destroy stops listening and drops the sensor manager and listener, after which start and stop do
 * nothing.
 */
package com.branoro.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while started and reports a shake when the acceleration beyond
 * gravity passes a threshold.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void OnShake();
    }

    /**
     * In m/s² above gravity, so the sample's total magnitude must exceed about 22.8.
     */
    private static final float SHAKE_THRESHOLD = 13f;

    private SensorManager mSensorManager;
    private OnShakeListener mListener;

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer nothing is registered and no shake is ever reported.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void destroy() {
        stop();
        mListener = null;
        mSensorManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the magnitude is about gravity, so the result is near 0; each sample above the
        // threshold fires separately, so one shake can report several times.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration > SHAKE_THRESHOLD && mListener != null) {
            mListener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
