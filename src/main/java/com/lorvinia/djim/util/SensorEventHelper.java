/*
 * Turns orientation-sensor readings into a compass angle and rotates a map Marker to match.
 * Callers pair registerSensorListener and unRegisterSensorListener, and pass the marker with
 * setCurrentMarker. onSensorChanged adds the screen rotation to the reading, folds the sum into
 * about -180 to 180 degrees, and updates the marker only when 100 ms have passed and the angle has
 * moved at least 3 degrees.
 */
package com.lorvinia.djim.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器：按手机朝向旋转当前定位图标
 */
public class SensorEventHelper implements SensorEventListener {

    /**
     * Minimum milliseconds between two applied updates.
     */
    private static final int TIME_SENSOR = 100;

    private final SensorManager mSensorManager;

    private final Sensor mSensor;

    private final Context mContext;

    private long lastTime = 0;

    /**
     * Last applied angle in degrees; starts at 0.
     */
    private float mAngle;

    private Marker mMarker;

    public SensorEventHelper(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without this sensor; then registering and
        // unregistering do nothing.
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastTime is only set when an update is applied, so readings skipped for small changes do
        // not push the next update back.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            x += getScreenRotationOnPhone();
            // Java's % keeps the sign, and the two branches then fold the value: reading 350 with
            // screen rotation 90 gives 440, then 80; reading 300 with no rotation gives -60.
            x %= 360.0F;
            if (x > 180.0F) {
                x -= 360.0F;
            } else if (x < -180.0F) {
                x += 360.0F;
            }
            // Changes under 3 degrees are ignored. A NaN reading fails this test because every NaN
            // comparison is false, so it falls through and is stored as 0.
            if (Math.abs(mAngle - x) < 3.0f) {
                return;
            }
            mAngle = Float.isNaN(x) ? 0 : x;
            if (mMarker != null) {
                // The marker turns the other way from the device: an angle of -60 gives 420, the
                // same as 60.
                mMarker.setRotateAngle(360 - mAngle);
            }
            lastTime = System.currentTimeMillis();
        }
    }

    private int getScreenRotationOnPhone() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                // 270 degrees is returned as -90, the same turn modulo 360, so the sum stays near
                // the folded range.
                return -90;
            default:
                return 0;
        }
    }
}
