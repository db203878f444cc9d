/*
 * Turns a call-state code into recording and notification actions. getState skips a state equal to
 * the last one it handled. Otherwise, once the terms are accepted, off-hook starts recording
 * unless the saved number matches a blocked entry. Idle stops recording and, for a number that is
 * not blocked, posts a notification while NOTIFY_CALLS is on (default true). The last handled
 * state lives in static fields, so every instance in the process shares it.
 */
package com.ixtetra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.ixtetra.session.Session;

public class GetSateProcess{

	Context context;
	/**
	 * Both fields hold the last state getState handled, starting at the codes 0 and 1. Because
	 * they are static, this memory is shared across instances.
	 */
	private static int IDLE=0;
	private static int RINGING=1;
	Handler mHandler ;
	private SharedPreferences prefs;
	private boolean blocked = false;
	private RecordDB mDataBase;
	
	public void getState(int state, Context context) {
		prefs=PreferenceManager.getDefaultSharedPreferences(context);
		// Before any off-hook, states 0 (IDLE) and 1 (RINGING) are both ignored. After state 2
		// (OFFHOOK), both fields hold 2, so a repeated off-hook is ignored and the next idle is
		// handled. Ringing is handled only when it follows a different handled state, such as
		// idle.
		if (IDLE == state|| RINGING == state) {
			return;
		}
		// The state is recorded before the terms check, so it counts as handled even when getState
		// returns early.
		IDLE = state;
		RINGING = state;
        Session session = new Session(context);
        if(!session.getTermsAccepted())
            return;
		switch (state) {

		/*** OFF HOOK (OUT GOING OR IN COMING CALL)*/
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// The blocked check uses the number last saved in SessionStore. It matches when that
			// number contains a blocked entry as a substring; for example, a saved "00123456"
			// matches the entry "123456".
			String PhoneNumber = new SessionStore().getPhoneNumber(context);
			mDataBase = new RecordDB(context);
			mDataBase.open();
			Cursor mCursor = mDataBase.fetchBlockednumbers();
			if (mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				do {
					String number = mCursor.getString(mCursor.getColumnIndex(RecordDB.BLOCKED_NO));
					if (PhoneNumber.contains(number)) {
						blocked = true;
					}
				} while (mCursor.moveToNext());
			}
			mCursor.close();
			mDataBase.close();

			if(!blocked){
				new ServiceStart(context).startRecord();
				new NotificationMsg(context).updateNotification(true);
			}
			break;

			/*** Ringing (incoming)*/
		case TelephonyManager.CALL_STATE_RINGING:
			new NotificationMsg(context).updateNotification(false);
			break;

			/*** IDLE (AFTER ENDING CALL)*/
		case TelephonyManager.CALL_STATE_IDLE:
			new NotificationMsg(context).updateNotification(false);
			// Recording stops on every handled idle, blocked or not. Only the notification depends
			// on the blocked check and the preference.
			new ServiceStop(context).stopRecord();
			String PhoneNumber1 = new SessionStore().getPhoneNumber(context);
			mDataBase = new RecordDB(context);
			mDataBase.open();
			Cursor mCursor1 = mDataBase.fetchBlockednumbers();
			boolean isBlockedNo = false;
			if (mCursor1.getCount() != 0) {
				mCursor1.moveToFirst();
				do {
					String number = mCursor1.getString(mCursor1.getColumnIndex(RecordDB.BLOCKED_NO));
					// Same direction as the off-hook check: the stored number contains the blocked
					// entry.
					if (PhoneNumber1.contains(number)) {
                        isBlockedNo = true;
						break;
					}
				} while (mCursor1.moveToNext());
			}
			mCursor1.close();
			mDataBase.close();
            if (!isBlockedNo) {
                if (prefs.getBoolean("NOTIFY_CALLS",true)) {
                    GenerateNotifyMsg(context, "You have received on Recording file");
                }
            }

			break;
		}

	}



	/*** Generate Notification*/

	private void GenerateNotifyMsg(Context context,String text) {
		// The notification is stamped with the current time. Tapping it opens TabAct with
		// CLEAR_TOP and SINGLE_TOP, so an existing TabAct is reused rather than stacked.
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher,text,when);

		Intent notificationIntent = new Intent(context, TabAct.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,0,notificationIntent,0);
		notification.setLatestEventInfo(context,"Auto Call Recording", text, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Id 0 is fixed, so each new notification replaces the previous one posted under that id.
		notificationManager.notify(0, notification);
	}
}
