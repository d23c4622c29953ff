/*
 * Detects shakes from accelerometer readings and reports each one through OnShakeListener. start
 * registers this object with the sensor manager at game rate. Each event closer than 70 ms to the
 * last accepted one is dropped. The change between consecutive accepted samples is turned into a
 * speed, and a speed of at least 3000 fires onShake. stop only unregisters if start has already
 * fetched the sensor manager.
 */
package com.lornera.wuliubaodriver.control.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度变化速度超过阈值时回调onShake
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Compared against the scaled speed from onSensorChanged, so it has no physical unit.
	 */
	private static final int SPEED_THRESHOLD = 3000;
	private static final int UPDATE_INTERVAL_TIME = 70;
	private Context context;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		this.context = context;
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Resetting to zero marks the next accepted sample as the first, so a restart cannot
			// compare against readings from an earlier session.
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// On the first event lastUpdateTime is 0, so the interval is the whole epoch time and the
		// sample always passes this check.
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first sample only becomes the baseline: its deltas are measured from the old or zero
		// last values and must not trigger a shake.
		boolean first = lastUpdateTime == 0;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		lastUpdateTime = currentUpdateTime;
		// Delta magnitude per millisecond, times 10000. For example, deltas of (12, 16, 9) give a
		// magnitude of 22.0; over 70 ms that is 22.0 / 70 * 10000 ≈ 3143, which reaches the
		// threshold. A magnitude of 5 over 100 ms gives only 500.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (!first && speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
