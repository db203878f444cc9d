package com.ixtetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ServiceStart {

	private Context context;
	private long StartTime;
	SharedPreferences prefs;

	public ServiceStart(Context cxt) {
		this.context = cxt;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Starts AudioRecorder when either a shake set SHAKE_Service or automatic recording is on
	 * (default true). SessionStore keeps the start time statically so ServiceStop can compute the
	 * duration.
	 */
	public void startRecord() {
		if (ShakeService.SHAKE_Service ||
				prefs.getBoolean(Settings.PREF_RECORD_CALLS, true)) {
			Intent callIntent = new Intent(context, AudioRecorder.class);
			context.startService(callIntent);
			StartTime = System.currentTimeMillis();
			new SessionStore().setStartTime(StartTime);
		}
	}
}
