/*
 * Turns call broadcasts and call-state callbacks into recording start and stop requests made
 * through GetSateProcess. onReceive saves the outgoing number, registers one static PhoneListener
 * for the process and shows the call toast. The listener counts off-hook and idle callbacks in
 * static counters, and startstopservice compares them to choose between a start and a stop.
 * ShakeService is started instead when PREF_RECORD_CALLS is off.
 */
package com.ixtetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Receives call broadcasts, saves the outgoing number, and registers one call-state listener for
 * the process on the first broadcast.
 */
public class ListenToCallState extends BroadcastReceiver {
	/**
	 * Static and never cleared here, so after the first outgoing call every later broadcast also
	 * takes the toast branch at the end of onReceive.
	 */
	private static String PhoneNumber;
	static PhoneListener phoneListener;
	static int idle=0;
	static int offhook=0;
	private SharedPreferences prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			// Retrive OUTGOING Number
			PhoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			new SessionStore().savePhoneNumber(PhoneNumber, context);
		}
		// Set before the listener is created, because the listener and startstopservice read prefs
		// through the receiver instance that created them.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (phoneListener == null) {
			phoneListener = new PhoneListener(context);
			TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		if(PhoneNumber!=null){
            if (!new SessionStore().getService(context)) {
                // CALL_TYPE 1 is set only while the service flag is off. startstopservice turns
                // that flag on and sets 2 for a call with an incoming number.
                SessionStore.CALL_TYPE = 1;
            }
            new NotificationMsg(context).showToastMsg();
			if(!prefs.getBoolean("PREF_RECORD_CALLS",true)){
				Intent callIntent=new Intent(context,ShakeService.class);
				context.startService(callIntent);
			}
		}
	}

	
	/*** Starting And Stopping the Recording Service*/
	
	private void startstopservice(Context con,String incomingNumber){
		// idle counts IDLE callbacks since the last OFFHOOK. For example, after one OFFHOOK the
		// IDLE that ends the call gives 1 >= 1, which resets both counters and stops the recording.
		if(idle>=offhook){
			idle=0;
			offhook=0;
			new GetSateProcess().getState(TelephonyManager.CALL_STATE_IDLE,con);
		}else{
			// Reached from an idle callback when idles are fewer than off-hooks. For example, two
			// OFFHOOKs make offhook 2, and the next IDLE gives idle 1, which requests a start; the
			// second IDLE then stops.
			new GetSateProcess().getState(TelephonyManager.CALL_STATE_OFFHOOK,con);
			new SessionStore().saveService(true,con);
			if(incomingNumber!=null){
                SessionStore.CALL_TYPE = 2;
                new NotificationMsg(con).showToastMsg();
				if(!prefs.getBoolean("PREF_RECORD_CALLS",true)){
					Intent callIntent=new Intent(con,ShakeService.class);
					con.startService(callIntent);
				}
			}
		}
	}
	
	class PhoneListener extends PhoneStateListener{

		private Context context;

		public PhoneListener(Context context) {
			this.context = context;
		}

		// Incoming NUMBER
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {


			// Only a non-empty number that is not the text "null" is saved. An idle callback with
			// an empty number therefore keeps the saved number used by the blocked check.
			if (incomingNumber != null && !incomingNumber.equals("null") && incomingNumber.length() > 0) {
				new SessionStore().savePhoneNumber(incomingNumber, context);

			}
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				idle++;
				startstopservice(context,incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Reset so the idle count starts from this off-hook. When PREF_RECORD_CALLS is
				// off, the count still rises but no start is requested.
				idle=0;
				offhook++;
				if(prefs.getBoolean("PREF_RECORD_CALLS",true)){
					startstopservice(context,incomingNumber);
				}
				break;
			}
		}
	}

}
