/*
 * Shows the info screen, whose buttons open the voice recorder, the contacts screen, the voice
 * recording list and an app store page. The blocked-number list is reloaded on every resume.
 * GetBlockedList reads the blocked rows on a background thread into its own list and swaps that
 * list into the static blockedlist on the main thread. mHandler shows a progress dialog before the
 * load and dismisses it after.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MoreActivity extends Activity{

	private RecordDB mDataBase;
	private Typeface arial;
	private TextView infoTitleTxt;
	private TextView infoContentTxt;
	/**
	 * Message codes for mHandler. They are only compared with msg.what, so any two distinct values
	 * work.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 1000;
	private static final int DISMISS_PROGRESS_DIALOG = 1001;
	/**
	 * The list is static, so it outlives this activity instance; each resume loads a new one and
	 * puts it in place on the main thread.
	 */
	public static ArrayList<BlockedData> blockedlist = new ArrayList<BlockedData>();
	/**
	 * Created on the main thread, so both dialog steps run there even when requested from task
	 * callbacks. A dismiss finds a dialog because onPreExecute sends the show message first and
	 * messages are handled in order.
	 */
	Handler mHandler = new Handler() {
		private ProgressDialog mProgressDialog;

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_PROGRESS_DIALOG: {
				mProgressDialog = ProgressDialog.show(MoreActivity.this, "",
						"Loading");

				// If two loads overlap while both of their messages are still queued, the first
				// show removes the second show and the first dismiss removes the second dismiss,
				// so only one dialog appears.
				mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
			}
			break;
			case DISMISS_PROGRESS_DIALOG: {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
			}
			break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_about_app);
		mDataBase = new RecordDB(this);
		arial =  Typeface.createFromAsset(getAssets(), "font/arial.ttf");
		infoTitleTxt = (TextView)findViewById(R.id.infoTitleTxt);
		infoContentTxt = (TextView)findViewById(R.id.infoContentTxt);

		findViewById(R.id.voice_record_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, VoiceRecordActivity.class);
				startActivity(i);
			}
		});
		findViewById(R.id.block_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, ContactsActivity.class);
				startActivity(i);
			}
		});
		findViewById(R.id.viewAudio).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, VoiceRecordList.class);
				startActivity(i);
			}
		});
		
		findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(
						Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=com.bestautocallrecorderpro"));

			startActivity(myIntent);
	
			}
		});

		infoTitleTxt.setTypeface(arial);
		infoContentTxt.setTypeface(arial);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dealWithSuccessfulPurchase(){
		Toast status_progress = Toast.makeText(this,  "Application purchased", Toast.LENGTH_LONG);
		status_progress.show();
	}

	private void dealWithFailedPurchase(){

		Toast status_progress = Toast.makeText(this,  "Application purchase failed", Toast.LENGTH_LONG);
		status_progress.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate and on each return from another screen, so
		// blockedlist is reloaded every time.
		new GetBlockedList().execute();
	}

	/* Database Connection & Get Blocked List*/

	private class GetBlockedList extends AsyncTask<Void, Void, Void> {
		/**
		 * Each task fills its own list, and this task never adds to blockedlist directly; it only
		 * replaces the reference when the load is done.
		 */
		private ArrayList<BlockedData> loaded = new ArrayList<BlockedData>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread. The single helper made in onCreate is opened and closed on
			// each load, and each row supplies name, number and id, in that order, to BlockedData.
			mDataBase.open();
			Cursor cursor = mDataBase.fetchBlockednumbers();


			// An empty table leaves loaded empty, which still replaces blockedlist and drops any
			// earlier entries.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					loaded.add(new BlockedData(cursor.getString(cursor.getColumnIndex(RecordDB.BLOCKED_NAME)),cursor.getString(cursor.getColumnIndex(RecordDB.BLOCKED_NO)),cursor.getString(cursor.getColumnIndex(RecordDB.KEY_ID))));
				}while(cursor.moveToNext());
			}

			cursor.close();
			mDataBase.close();


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Assigned on the main thread after the load finishes, before the dialog is dismissed.
			blockedlist = loaded;
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process when this activity is finished, closing every other activity and
		// service running in it; a configuration change only recreates the screen.
		if (isFinishing())
			System.exit(0);
	}
}
