package com.ixtetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.File;

/**
 * Two kinds of storage live here. Flags and the phone number go to the private "call" preferences
 * file and survive restarts. The statics (times, duration, file info) live only in process memory
 * and are shared by every instance, so callers can create a new SessionStore each time.
 */
public class SessionStore {

	private static String KEY = "call";
	private static String NUMBER = "number";
	public String NO;

	private String STATE = "state";
	private String SPLASH = "splash";
	/**
	 * SERVICE is stored under the key "delete" and DELETE under "search". The key strings are what
	 * persist: changing them orphans saved values, while renaming the fields does not.
	 */
	private String SERVICE = "delete";
	private String DELETE = "search";


	public static String DURATION;
	private static long StartTime;
	private static long EndTime;

	public static File filePath;
	public static String SUFFIX;
	public static int CALL_TYPE;

	// Call State Store
	public boolean saveCallState(boolean b, Context context) {
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(STATE, b);
		// commit writes synchronously and returns false if the write failed.
		return editor.commit();
	}
	// Call State Get
	public boolean getCallState(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return savedSession.getBoolean(STATE, false);
	}
	// Phone Number Store
	public boolean savePhoneNumber(String number, Context context) {
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.edit();
		editor.putString(NUMBER, number);
		return editor.commit();
	}
	// Phone Number Get
	public String getPhoneNumber(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Returns null when no number has been saved.
		return savedSession.getString(NUMBER, null);
	}
	
	public boolean saveSplash(boolean splash, Context context) {
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(SPLASH, splash);
		return editor.commit();
	}

	public boolean getSplash(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return savedSession.getBoolean(SPLASH, false);
	}
	
	//Delete
	public boolean saveDelete(boolean delete, Context context) {
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(DELETE, delete);
		return editor.commit();
	}

	public boolean getDelete(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return savedSession.getBoolean(DELETE, false);
	}
	
	//Service
	public boolean saveService(boolean service, Context context) {
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(SERVICE, service);
		return editor.commit();
	}

	public boolean getService(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Because the default is false, stopRecord does nothing until saveService(true) has been
		// called.
		return savedSession.getBoolean(SERVICE, false);
	}

	public long getStartTime() {
		return StartTime;
	}
	public void setStartTime(long sTime)	{
		StartTime=sTime;
	}

	public long getEndTime() {
		return EndTime;
	}
	public void setEndTime(long eTime)	{
		EndTime=eTime;
	}
}
