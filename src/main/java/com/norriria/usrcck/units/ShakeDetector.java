/*
 * Watches the accelerometer and reports a shake of the device (used to bring the hidden float
 * ball back). A shake is an acceleration above SHAKE_THRESHOLD_G times gravity; reports are at
 * least SHAKE_INTERVAL_MS apart.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
	/**
	 * The threshold is compared with the length of the acceleration vector in units of g. The
	 * accelerometer reading includes gravity, so a device at rest measures about 1.0 and never
	 * reaches 2.5.
	 */
	private static final float SHAKE_THRESHOLD_G = 2.5f;
	/**
	 * One shake produces many strong samples; any sample within 1000 ms of the last report is
	 * dropped, so one shake gives one report.
	 */
	private static final long SHAKE_INTERVAL_MS = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	/**
	 * Starts at 0, so the first strong sample always passes the interval check.
	 */
	private long lastShakeTime;

	public ShakeDetector(Activity activity) {
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	public void startListening(OnShakeListener onShakeListener) {
		listener = onShakeListener;
		// With no sensor service or no accelerometer, nothing is registered and the listener is
		// never called.
		Sensor accelerometer = sensorManager == null ? null
				: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For example, values (25, 0, 9.81) give gX about 2.55 and gZ about 1.0, so gForce is
		// about 2.74, which counts as a shake.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		long now = System.currentTimeMillis();
		if (gForce > SHAKE_THRESHOLD_G && now - lastShakeTime > SHAKE_INTERVAL_MS) {
			lastShakeTime = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
