/*
 * Records a finished call with its caller details, after first syncing the device's phone contacts
 * into the local RecordDB contact table. getCallLog runs only when SessionStore reports the
 * service on: it has LoadProfImage look up the session phone number, then starts a background task
 * that copies any contact whose cleaned number is new into the table. When the task ends it queues
 * two delayed handler messages. The first gives the profile the phone number as its name if it has
 * none, and the second inserts one call row built from the SessionStore static fields and the
 * profile.
 */
package com.ixtetra;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

public class CallDetails {
	private Context context;
	private LoadProfImage mProfile;
	private RecordDB	mDB;

	public CallDetails(Context cxt) {
		this.context = cxt;
		mDB = new RecordDB(context);
	}

	/**
	 * mProfile is assigned before the task starts because both handler messages read it; if the
	 * service flag is off, nothing is loaded or recorded.
	 */
	public void getCallLog() {

		if (new SessionStore().getService(context)) {
			mProfile = new LoadProfImage(context);
			mProfile.getContactId(
					new SessionStore().getPhoneNumber(context));
			new getContactsNumber().execute();
		}
	}

	/**
	 * Handles the two messages that onPostExecute queues; the handler is created on the thread
	 * that constructs CallDetails, so that is where they run.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mProfile.getName() == null || mProfile.getName().equals("")) {
					mProfile.setName(new SessionStore().getPhoneNumber(context));
				}
			}

			if (msg.what == 1) {
				try {
					// Integer division of the file's byte length by 1000, so a 2,345,678-byte
					// recording is stored as "2345".
					String size = String
							.valueOf((SessionStore.filePath.length() / 1000));
					mDB.open();
					// The name stored on the call row comes from the contact table lookup, not
					// from mProfile.
					String pName = mDB.checkContact(new SessionStore().getPhoneNumber(context));
					mDB.insertCall(new DataRecordCall(pName
							, new SessionStore().getPhoneNumber(context)
							,String.valueOf(SessionStore.CALL_TYPE),
							mProfile.getCallDate(), SessionStore.DURATION,
							SessionStore.filePath.getAbsolutePath(),
							SessionStore.SUFFIX, size, mProfile
							.getByteArray()));
					// Used once, so a later call that records nothing stores no row.
					SessionStore.filePath = null;
					mDB.close();
				} catch (Exception e) {
				}
			}
		};
	};

	private class getContactsNumber extends AsyncTask<Void, Void, Void> {
		/**
		 * A RecordDB instance of its own, opened and closed only inside doInBackground.
		 */
		RecordDB mDataBase = new RecordDB(context);

		@Override
		protected Void doInBackground(Void... params) {
			mDataBase.open();
			try {
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String[] projection = {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor cursor = context.getContentResolver().query(uri,
						projection, null, null, null);
				if (cursor.getCount() != 0) {
					int indexName = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int indexNumber = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					cursor.moveToFirst();
					do {
						String str_name = cursor.getString(indexName);
						String str_num = cursor.getString(indexNumber);
						String str_number = SplashNewActivity
								.removeSpecialCharacters(str_num);
						// Lookup and insert both use the cleaned number, so the same number
						// formatted differently adds only one row.
						if (!mDataBase.isContactAvailable(str_number)) {
							mDataBase.insertContact(new Contact(str_name,
									str_number));
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				mDataBase.close();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both delays count from the end of the task, so message 0 at 2 s is handled before
			// message 1 at 3 s.
			mHandler.sendEmptyMessageDelayed(0, 2000);
			mHandler.sendEmptyMessageDelayed(1, 3000);
		}
	}
}
