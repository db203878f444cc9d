package com.ixtetra;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Watches the accelerometer for shakes. It acts only when automatic call recording is off: it sets
 * SHAKE_Service so ServiceStart records despite that setting, then stops itself about a second
 * later.
 */
public class ShakeService extends Service {
	
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	public static boolean SHAKE_Service = false;
	
	private SharedPreferences prefs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mSensorListener = new ShakeEventListener();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		mSensorManager = (SensorManager) getBaseContext().getSystemService(Context.SENSOR_SERVICE);
		
		mSensorManager.registerListener(mSensorListener,mSensorManager
		  .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),	SensorManager.SENSOR_DELAY_FASTEST);

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

			public void onShake() {
				if (!prefs.getBoolean(Settings.PREF_RECORD_CALLS,true)) {
					SHAKE_Service = true;
					new GetSateProcess().getState(TelephonyManager.CALL_STATE_OFFHOOK,ShakeService.this);
					// after a short delay stop this service
					mHandler.sendEmptyMessageDelayed(0,1000);
				}
			}
		});
	}
	
	/**
	 * Message 0 sent after 1000 ms stops this service. onDestroy then clears SHAKE_Service and
	 * unregisters the sensor listener.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopService(new Intent(getApplicationContext(), ShakeService.class));	
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		SHAKE_Service = false;
		mSensorManager.unregisterListener(mSensorListener);
	}
	
	

}
