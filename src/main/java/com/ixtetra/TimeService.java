/*
 * Runs a repeating java.util.Timer that opens MailSenderActivity at the interval set by the
 * Session email subscription, and schedules nothing when the setting is "Uncheck". Each tick
 * checks the setting again and cancels the timer once it has become "Uncheck"; onDestroy also
 * cancels it.
 */
package com.ixtetra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixtetra.mailsender.MailSenderActivity;
import com.ixtetra.session.Session;

import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service {


	long weekly;
	long Time;
	boolean daily;
	private long time;
	Timer timer;
	String update = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		try {
			final Session session = new Session(getBaseContext());
			String email_option = session.getEmailSubscription();
			
			if (email_option.equalsIgnoreCase("Uncheck")) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				if (email_option.equalsIgnoreCase("DAILY")) {
					time = 86400000;
				} else if (email_option.equalsIgnoreCase("WEEKLY")) {
					time = 604800000;
				} else if (email_option.equalsIgnoreCase("MONTHLY")) {
					time = 2592000000L;
				}

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
		
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						
						if (session.getEmailSubscription().equalsIgnoreCase("Uncheck")) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						} 
						if (timer != null) {
							try {
								Intent itr = new Intent(getBaseContext(),
										MailSenderActivity.class);
								// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
								// non-activity context such as the application.
								itr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								getApplication().startActivity(itr);
							} catch (Exception e) {
							}
						}
					}

				}, time, time);
			}
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException e) {

		}
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
