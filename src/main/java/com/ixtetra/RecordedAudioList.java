/*
 * Shows the calls stored in RecordDB as a list, resolving numbers to contact names, and lets the
 * user open, search, delete or configure them. Each onResume starts getContactsNumber, which
 * copies phone contacts into RecordDB and then calls GetCursorData. That method counts the calls
 * and posts getInboxData to the UI thread, where a handler message makes LoadList attach
 * InboxAdapter and the row click handler. A row click copies the chosen call into Utils statics
 * and opens Option, behind a password dialog when the session asks for one. The menu key slides
 * the bottom button bar in and out.
 */
package com.ixtetra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.session.Session;

import java.util.ArrayList;

public class RecordedAudioList extends Activity {
	/**
	 * Index of the last clicked row; it is static, so it outlives this instance, and LoadList
	 * scrolls back to it.
	 */
	private static int POSITION = 0;
	private Button searchBtn, deleteBtn, settingBtn;
	private ListView list;
	private TextView emptyTxt;
	LinearLayout mLinearLayout;
	/**
	 * Rows read by InboxAdapter, rebuilt by getInboxData and emptied when the database has no
	 * calls; being public and static, it is one list shared by every instance.
	 */
	public static ArrayList<DataRecordCall> mInboxList;
	private InboxAdapter adapter;
	private Cursor mCursor;
	RecordDB mDB = null;
	Toast msg;
	/**
	 * Call count from the last GetCursorData run; the search and delete buttons refuse to open
	 * their screens while it is 0.
	 */
	int cursor_length = 0;
	private Activity activity;
	private Typeface myriadpro;
	/**
	 * Stays true until the first getContactsNumber run finishes, so the progress dialog appears
	 * only on the first resume.
	 */
	private boolean isFirstTime = true;

	/**
	 * Any message, whatever its content, triggers LoadList on the thread that created this
	 * handler; GetCursorData sends message 0 right after getInboxData has filled the list.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LoadList();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The typeface is loaded before init because init applies it to the empty-list text, and
		// the adapter uses it for every row.
		myriadpro = Typeface.createFromAsset(getAssets(),
				"font/MyriadProRegular.otf");

		init();

	}

	/**
	 * Runs on the getContactsNumber worker thread. It opens RecordDB only to count the calls, then
	 * posts UI work: with calls, getInboxData rebuilds mInboxList and the handler reloads the
	 * list; with none, the list is cleared and the empty text shown. The three bottom-bar click
	 * listeners are attached again on every run.
	 */
	private void GetCursorData() {
		// mDB is kept in the field because getInboxData reuses it, and onPause and onDestroy close
		// it.
		mDB = new RecordDB(getApplicationContext());
		mDB.open();
		Cursor mCursor = mDB.fetchAllCalls();
		cursor_length = mCursor.getCount();
		mDB.close();
		if (mCursor.getCount() > 0) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getInboxData();
					mHandler.sendEmptyMessage(0);
					emptyTxt.setVisibility(View.GONE);
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mInboxList.clear();
					emptyTxt.setVisibility(View.VISIBLE);
				}
			});
		}

		mCursor.close();

		// Opens Search only when calls exist; the synthetic menu key event afterwards toggles the
		// bottom bar, hiding it when it is shown.
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cursor_length > 0) {

					Intent i_search = new Intent(RecordedAudioList.this,
							Search.class);
					startActivity(i_search);

					onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(
							KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

				} else {
					Toast.makeText(getApplicationContext(),
							"Inbox is empty", Toast.LENGTH_SHORT).show();
				}

			}
		});

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cursor_length > 0) {

					final SessionStore mSessionStore = new SessionStore();
					// The flag is saved before startActivity, so it is already stored when
					// DeleteAudioList is created.
					mSessionStore.saveDelete(true,
							RecordedAudioList.this.getApplicationContext());

					Intent i_delete = new Intent(RecordedAudioList.this,
							DeleteAudioList.class);

					onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(
							KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

					startActivity(i_delete);

				} else {
					Toast.makeText(getApplicationContext(),
							"Inbox is empty", Toast.LENGTH_SHORT).show();
				}

			}
		});

		settingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(RecordedAudioList.this,
						Settings.class);
				// Unlike search and delete, settings opens whatever the call count is.
				onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
				startActivity(intent);

			}
		});

	}

	/**
	 * Builds the screen, the empty list and the adapter; it runs once from onCreate, and the
	 * adapter is attached to the ListView only later, by LoadList.
	 */
	private void init() {

		setContentView(R.layout.record_listing_page);
		activity = this;
		emptyTxt = (TextView) findViewById(R.id.inbox_txt);
		emptyTxt.setTypeface(myriadpro);
		// Hidden until GetCursorData finds no calls.
		emptyTxt.setVisibility(View.GONE);
		list = (ListView) findViewById(R.id.inbox_list);

		mLinearLayout = (LinearLayout) findViewById(R.id.bottomlay);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		settingBtn = (Button) findViewById(R.id.settingBtn);

		mInboxList = new ArrayList<DataRecordCall>();
		adapter = new InboxAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows from the current list at once, before the background refresh below replaces
		// its contents.
		adapter.notifyDataSetChanged();

		new getContactsNumber().execute();

	}

	/**
	 * Slides the container out with ActivitySwitcher and starts the next screen only when that
	 * animation ends; the no-animation flag stops the system transition from playing on top of it.
	 */
	protected void animatedStartDeleteActivity() {

		final Intent intent = new Intent(getApplicationContext(),
				DeleteAudioList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {
					public void onAnimationFinished() {
						startActivity(intent);
					}
				});

	}

	/**
	 * Same sequence as the delete variant, opening Search once the slide-out ends.
	 */
	protected void animatedStartSearchActivity() {

		final Intent intent = new Intent(getApplicationContext(), Search.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {
					public void onAnimationFinished() {
						startActivity(intent);
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Brings back the ad view that onKeyDown may have hidden.
		TabAct.adView.setVisibility(View.VISIBLE);
		if (mDB != null)
			mDB.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDB != null)
			mDB.close();

		// Leaving ends the process, so static state such as POSITION and mInboxList starts fresh on
		// the next launch; a configuration change only recreates the screen.
		if (isFinishing())
			System.exit(0);
	}

	@Override
	public void onBackPressed() {
		// Ends the whole process after the normal back handling.
		super.onBackPressed();
		System.exit(0);
	}

	/**
	 * Called through mHandler after getInboxData. Setting the adapter again refreshes the list,
	 * and the selection brings back the row clicked last.
	 */
	protected void LoadList() {

		list.setAdapter(adapter);

		list.setSelection(POSITION);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private LoadProfImage loadImage;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Remembers the row so the next LoadList scrolls back to it.
				POSITION = pos;

				// The chosen call is copied field by field into Utils statics, which is how the
				// next screen receives it; parseInt throws if the stored call type is not numeric.
				Utils.Calltype = Integer.parseInt(mInboxList.get(pos)
						.getCall_Type());
				Utils.Date = mInboxList.get(pos).getDate();
				Utils.Duration = mInboxList.get(pos).getDuration();
				Utils.Filepath = mInboxList.get(pos).getFilepath();
				Utils.Filesize = mInboxList.get(pos).getFileLength();
				Utils.Filetype = mInboxList.get(pos).getFileType();
				Utils.Number = mInboxList.get(pos).getNumber();
				Utils.User = mInboxList.get(pos).getName();
				Utils.ID = mInboxList.get(pos).getId();
				// Utils.mBitmap comes from the row's stored image bytes, not from the contact
				// photo that the adapter shows.
				loadImage = new LoadProfImage(getApplicationContext());
				loadImage.ConvertByteToBitmap((mInboxList.get(pos).getImage()));
				Utils.mBitmap = loadImage.getmBitmap();

				Session session = new Session(RecordedAudioList.this);
				// With the session flag set, the password dialog opens Option only after a correct
				// password; otherwise Option opens at once.
				if (session.getSPLASHBUTTON()) {

					new passwordActivity();

				} else {

					Intent intent = new Intent(RecordedAudioList.this,
							Option.class);
					startActivity(intent);

				}
			}

		});
	}

	/**
	 * Same slide-out sequence, opening Option when the animation ends.
	 */
	protected void animatedStartOptionActivity() {

		final Intent intent = new Intent(getApplicationContext(), Option.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {
					public void onAnimationFinished() {
						startActivity(intent);
					}
				});

	}

	/**
	 * Rebuilds mInboxList from every row of fetchAllCalls, walking the cursor from last to first
	 * so the last row returned ends up at index 0. It must run after GetCursorData has created
	 * mDB. Rows whose name still contains the number get a contact name looked up for them.
	 */
	public void getInboxData() {

		String name = "";
		String phno = "";

		if (mInboxList.size() != 0) {
			mInboxList.clear();
		}

		mDB.open();
		mCursor = mDB.fetchAllCalls();
		mDB.close();

		if (mCursor.getCount() != 0) {

			// moveToLast with moveToPrevious visits each row once in reverse; the count check
			// above keeps moveToLast off an empty cursor.
			mCursor.moveToLast();

			do {

				name = mCursor.getString(mCursor
						.getColumnIndex(RecordDB.USER));

				phno = mCursor.getString(mCursor
						.getColumnIndex(RecordDB.NUMBER));

				// The stored name is still the number, so look it up in the contacts
				if (name.contains(phno)) {

					try {

						Uri contacts = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
						String[] projection = new String[] {
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER };
						Cursor contactCursor = getContentResolver().query(
								contacts, projection, null, null, null);

						if (contactCursor.getCount() != 0) {
							int indexname = contactCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
							int indexnumber = contactCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

							contactCursor.moveToFirst();

							do {
								String str_name = contactCursor
										.getString(indexname);
								String str_num = contactCursor
										.getString(indexnumber);

								String str_number = SplashNewActivity
										.removeSpecialCharacters(str_num);

								// The first contact that matches wins: raw number equal, cleaned
								// number equal, or cleaned number containing the stored one. For
								// example, a cleaned 919876543210 contains a stored 9876543210.
								// Without a match the number stays as the name.
								if (str_num.equals(phno)) {

									name = str_name;
									break;

								} else if (str_number.equals(phno)) {

									name = str_name;
									break;

								} else if (str_number.contains(phno)) {

									name = str_name;
									break;
								}

							} while (contactCursor.moveToNext());

						}

						contactCursor.close();

					} catch (Exception e) {

					}

				}

				// Only the name may differ from the database row; every other field, including the
				// image blob, is taken straight from the cursor.
				mInboxList.add(new DataRecordCall(name, mCursor
						.getString(mCursor.getColumnIndex(RecordDB.NUMBER)),
						mCursor.getString(mCursor
								.getColumnIndex(RecordDB.CALLTYPE)), mCursor
								.getString(mCursor.getColumnIndex(RecordDB.DATE)),
						mCursor.getString(mCursor
								.getColumnIndex(RecordDB.DURATION)), mCursor
								.getString(mCursor
										.getColumnIndex(RecordDB.FILE_PATH)),
						mCursor.getString(mCursor
								.getColumnIndex(RecordDB.FILE_FORMAT)), mCursor
								.getString(mCursor.getColumnIndex(RecordDB.SIZE)),
						mCursor.getString(mCursor
								.getColumnIndex(RecordDB.KEY_ID)), mCursor
								.getBlob(mCursor.getColumnIndex(RecordDB.IMAGE))));

			} while (mCursor.moveToPrevious());
		}

		mCursor.close();
	}

	// MENU BUTTON

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key press hides the ad view; it comes back only when the menu key hides the bar or
		// the activity pauses.
		TabAct.adView.setVisibility(View.GONE);

		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:

			if (mLinearLayout != null) {
				if (mLinearLayout.getVisibility() == View.GONE) {

					mLinearLayout.setVisibility(View.VISIBLE);

					// Slides the bar up from 1000 pixels below into place over 500 ms; fill-after
					// keeps it at its end position.
					TranslateAnimation slide = new TranslateAnimation(0, 0,
							1000, 0);
					slide.setDuration(500);
					slide.setFillAfter(true);
					mLinearLayout.startAnimation(slide);

				} else {

					mLinearLayout.setVisibility(View.GONE);

					// The bar is already GONE when the slide-down starts, and fill-after is off so
					// no transform remains afterwards.
					TranslateAnimation slide = new TranslateAnimation(0, 0, 0,
							1000);
					slide.setDuration(500);
					slide.setFillAfter(false);
					mLinearLayout.startAnimation(slide);
					TabAct.adView.setVisibility(View.VISIBLE);

				}
			}

			break;

		}
		// The event still reaches the default handling, so back and other keys behave as usual.
		return super.onKeyDown(keyCode, event);

	}

	/*************************** INBOX ADAPTER *************************************/

	public class InboxAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context context;
		/**
		 * A single loader is reused for every row; getView loads by number and reads the bitmap
		 * back in consecutive calls.
		 */
		private LoadProfImage loadImage;

		public InboxAdapter(Context con) {
			this.context = con;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loadImage = new LoadProfImage(context);
		}

		@Override
		public int getCount() {
			return mInboxList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mInboxList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The list position doubles as the item id.
			return arg0;
		}

		/**
		 * Caches a row's child views in the view tag so reused rows skip findViewById.
		 */
		class ViewHolder {
			ImageView image;
			TextView Username, dateTime, duration, size_format, income;
			LinearLayout linear;
			CheckBox check;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Only new rows are inflated; the checkbox container is hidden once here, and reused
			// rows keep it hidden.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.checkbox_list_item,
						null);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.profileImg);
				holder.Username = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.dateTime = (TextView) convertView
						.findViewById(R.id.checkbox_datetime);
				holder.income = (TextView) convertView
						.findViewById(R.id.downArrow_Txt);
				holder.size_format = (TextView) convertView
						.findViewById(R.id.fileformat);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.checkbox_linear);
				holder.linear.setVisibility(View.GONE);

				holder.check = (CheckBox) convertView
						.findViewById(R.id.inbox_checkBox1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Any failure while binding is swallowed, leaving the rest of the row as it was.
			try {
				holder.Username.setTypeface(myriadpro);
				holder.dateTime.setTypeface(myriadpro);
				holder.income.setTypeface(myriadpro);
				holder.size_format.setTypeface(myriadpro);
				holder.Username.setText(mInboxList.get(position).getName());
				holder.dateTime.setText(mInboxList.get(position).getDate());
				// Call type 2 gets the up arrow; every other value gets the down arrow.
				if (mInboxList.get(position).getCall_Type().equals("2")) {
					holder.income.setBackgroundResource(R.drawable.up_arrow);

				} else {
					holder.income.setBackgroundResource(R.drawable.down_arrow);

				}
				// For example, type mp3 and length 120 read as mp3 120KB.
				holder.size_format.setText(mInboxList.get(position)
						.getFileType()
						+ " "
						+ mInboxList.get(position).getFileLength() + "KB");
				// The photo comes from a contact lookup by number, not from the row's stored image
				// bytes.
				loadImage.getContactId((mInboxList.get(position).getNumber()));

				loadImage.ConvertByteToBitmap(loadImage.getByteArray());

				holder.image.setImageBitmap(loadImage.getmBitmap());
				holder.check.setChecked(mInboxList.get(position).isSelection());
			} catch (Exception e) {

			}
			return convertView;
		}
	}

	/**
	 * Copies every phone contact, keyed by its cleaned number, into RecordDB unless it is already
	 * there, then reloads the call list through GetCursorData on the worker thread.
	 */
	private class getContactsNumber extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressBar = new ProgressDialog(RecordedAudioList.this);
		RecordDB mDataBase = new RecordDB(RecordedAudioList.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(RecordedAudioList.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Please wait...");

			// Only the first run after creation shows the dialog; later resumes refresh silently.
			if (isFirstTime) {
				progressBar.show();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			mDataBase.open();

			try {

				Uri contacts = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String[] projection = new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor contactCursor = getContentResolver().query(contacts,
						projection, null, null, null);

				if (contactCursor.getCount() != 0) {
					int indexname = contactCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int indexnumber = contactCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					contactCursor.moveToFirst();

					do {
						String str_name = contactCursor.getString(indexname);
						String str_num = contactCursor.getString(indexnumber);

						String str_number = SplashNewActivity
								.removeSpecialCharacters(str_num);

						// This check skips numbers already stored, including a second contact
						// entry with the same cleaned number, so repeated runs add only new
						// numbers.
						if (!mDataBase.isContactAvailable(str_number)) {
							mDataBase.insertContact(new Contact(str_name,
									str_number));
						}
					} while (contactCursor.moveToNext());

				}

				contactCursor.close();
				mDataBase.close();

			} catch (Exception e) {
			}
			// Reloads on this same background thread after the contact copy, also when the copy
			// failed.
			GetCursorData();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			adapter.notifyDataSetChanged();
			// Scrolls back to the top after each refresh.
			list.setSelection(0);

			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}

			if (isFirstTime) {
				isFirstTime = false;
			}

		}

	}

	/**
	 * Constructing this class builds and shows the password dialog; a correct password dismisses
	 * it and opens Option.
	 */
	public class passwordActivity {

		private Window window;
		AlertDialog alertdialog;

		public passwordActivity() {

			final Dialog dialog = new Dialog(RecordedAudioList.this);

			dialog.setContentView(R.layout.activity_pwd);

			window = dialog.getWindow();

			// The full-screen flag hides the status bar while the dialog shows.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			window.setGravity(Gravity.CENTER);

			dialog.setTitle("Security Password");

			final EditText passwordEdit = (EditText) dialog.findViewById(R.id.pwd_edit);

			Button ok_btn = (Button) dialog.findViewById(R.id.pwd_submit);

			Button cancel_btn = (Button) dialog.findViewById(R.id.pwd_cancel);

			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final String password = passwordEdit.getText().toString().trim();
					Session pwd_session = new Session(RecordedAudioList.this);
					String pwd = pwd_session.getUser_password();
					// The emptiness test uses the untrimmed text, so input of only spaces passes
					// it and is compared as an empty string; the comparison itself ignores case.
					if (passwordEdit.length() <= 0) { // check if empty case

						passwordEdit.setError("Enter the password");

					} else if (!password.equalsIgnoreCase(pwd)) {
						Toast pwd_toast = Toast.makeText(
								RecordedAudioList.this,
								"Enter the Correct Password", Toast.LENGTH_SHORT);
						pwd_toast.show();
					} else {

						dialog.dismiss();

						Intent intent = new Intent(RecordedAudioList.this,
								Option.class);
						startActivity(intent);
					}
				}
			});

			dialog.show();
		}
	}

}
