/*
 * Manages the call-recording status notification and a shake reminder toast, both controlled by
 * the app's default shared preferences. updateNotification looks up the NotificationManager again
 * on every call and keeps it in a static field. cancelNotify reads that field, so it does nothing
 * until some instance in the process has run updateNotification. showToastMsg works on its own: it
 * reads a preference and asks SessionStore before showing anything.
 */
package com.ixtetra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class NotificationMsg {
	private static final int RECORDING_NOTIFICATION_ID = 1;
    private Context context = null;
    /**
     * Static, so it is shared by all instances; only updateNotification sets it and only
     * cancelNotify reads it.
     */
    static NotificationManager mNotificationManager;
    private SharedPreferences prefs;

    public NotificationMsg(Context cxt) {
        this.context = cxt;
    }
    
    /**
     * Shows the recording notification when show is true and removes it when false. Both only
     * happen while RECORD_INDICATOR is on (default true). With it off, a notification already
     * shown stays up.
     */
    public void updateNotification(boolean show) {   
    	mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	Boolean notify_indicator = prefs.getBoolean("RECORD_INDICATOR",true);
    	
    	if (notify_indicator) {
	    	if (show) {
	    		int icon = R.drawable.small_red;
	    		long when = System.currentTimeMillis();
	    		Notification notification = new Notification(icon, "Recording..", when);
	    		CharSequence contentTitle = "CallRecorder Status";
	    		CharSequence contentText="Recording call from channel...";         
	    		Intent notificationIntent = new Intent(context.getApplicationContext(), SplashNewActivity.class);
	    		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
	    		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    		// Posting under the fixed id replaces an earlier recording notification instead of
	    		// adding a second one, and lets the cancel branch remove exactly this one.
	    		mNotificationManager.notify(RECORDING_NOTIFICATION_ID, notification);
	    	}else {
	    		mNotificationManager.cancel(RECORDING_NOTIFICATION_ID);
	    		}
    	}   	
    }

    /**
     * The toast appears only when PREF_RECORD_CALLS is false (its default is true) and
     * SessionStore.getService returns false for this context.
     */
    public void showToastMsg(){
   	 prefs = PreferenceManager.getDefaultSharedPreferences(context);
   	 boolean sensor_status = prefs.getBoolean("PREF_RECORD_CALLS", true);
   
   	 if (!sensor_status) {
   		 SessionStore mSession = new SessionStore();
   		 boolean isChecked = mSession.getService(context);
			 
		 if (!isChecked) {
			 Toast.makeText(context, "Shaking the mobile for call recording", Toast.LENGTH_LONG).show();
			}
		}  
    }
    
    public void cancelNotify(){
    	// cancelAll removes every notification this app has posted, not only the recording one.
    	if (mNotificationManager!=null) {
			mNotificationManager.cancelAll();
		}   	
    }
}
