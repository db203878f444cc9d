package com.ixtetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ServiceStop {
	private Context context;
	private long EndTime;
	SharedPreferences prefs;

	public ServiceStop(Context cxt) {
		this.context = cxt;				
	}
	/**
	 * Acts only when SessionStore's service flag is true; it defaults to false. The end time must
	 * be stored before GetDuration, and the duration computed before the call-log step.
	 */
	public void stopRecord() {
		if (new SessionStore().getService(context) ) 	
		{			
				context.stopService(new Intent(context, AudioRecorder.class));	
				EndTime = System.currentTimeMillis();
				new SessionStore().setEndTime(EndTime);
				GetDuration();
				new CallDetails(context).getCallLog();
		}
	}
	// Formats the recording length as HH:MM:SS into SessionStore.DURATION
	private void GetDuration() {
		long diff = 0;
		long StartTime=new SessionStore().getStartTime();
		long EndTime=new SessionStore().getEndTime();		
		diff=EndTime-StartTime;
		// Milliseconds are cut to whole seconds. For example, 3,725,000 ms becomes 3725 s, which
		// formats as "01:02:05". Past 99 hours, the hour field grows beyond two digits.
		diff/=1000;
		
		final long hr = diff/3600;      
		diff -= hr * 3600;      
		final long min = diff/60;      
		diff -= min * 60;      
		final long sec = diff;    
		
		String H = String.valueOf(hr);
		String M = String.valueOf(min);
		String S = String.valueOf(sec);
		
		if(hr<10L)
		{
			H = "0"+H;
		}
		
		if(min<10L)
		{
			M = "0"+M;
		}
		
		if(sec<10L)
		{
			S = "0"+S;
		}
		
		SessionStore.DURATION= H+":"+M+":"+S;
	}

}
