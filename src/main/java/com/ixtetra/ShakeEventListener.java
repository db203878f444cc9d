/*
 * Detects shakes from accelerometer readings. Each event is compared with the one before, and a
 * jump larger than MIN_FORCE counts as a change. Changes that come within MAX_PAUSE ms of each
 * other add up, and the third one calls the registered OnShakeListener and starts the count over.
 */
package com.ixtetra;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

/**
 * Reports a shake: a sharp change of acceleration, in m/s^2 between two readings, repeated
 * MIN_CHANGES times with no more than MAX_PAUSE ms between two changes.
 */
public class ShakeEventListener implements SensorEventListener {

	private static final float MIN_FORCE = 10;
	private static final int MIN_CHANGES = 3;
	private static final long MAX_PAUSE = 400;

	private OnShakeListener mShakeListener;
	private float[] mLast;
	private int mChanges = 0;
	private long mLastChangeTime;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		// Copied because the framework may reuse the values array for later events, which would
		// make mLast change under us.
		float[] now = se.values.clone();
		if (mLast != null) {
			float dx = now[0] - mLast[0], dy = now[1] - mLast[1], dz = now[2] - mLast[2];
			// The distance between readings is the Euclidean distance. From (0, 9.8, 0) to (15,
			// 9.8, 0) it is 15, above 10, so a change is counted. The very first event only sets
			// mLast.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > MIN_FORCE) {
				long time = SystemClock.uptimeMillis();
				// A change after a long pause starts a new count.
				mChanges = (time - mLastChangeTime <= MAX_PAUSE) ? mChanges + 1 : 1;
				mLastChangeTime = time;
				if (mChanges >= MIN_CHANGES && mShakeListener != null) {
					mChanges = 0;
					mShakeListener.onShake();
				}
			}
		}
		mLast = now;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
