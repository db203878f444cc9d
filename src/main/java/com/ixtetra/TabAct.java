/*
 * Hosts the main two-tab screen: tab 0 shows RecordedAudioList and tab 1 shows MoreActivity, each
 * with an image indicator inflated from tab_view. A banner AdView is added to the advertisement
 * layout and told to load. Leaving the screen by pressing back, or finishing it, ends the process.
 * A nested background task copies phone contacts into RecordDB using
 * SplashNewActivity.removeSpecialCharacters, then walks the stored numbers.
 */
package com.ixtetra;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class TabAct extends TabActivity {
	private TabHost tabHost;
	/**
	 * Package-visible and static; each onCreate replaces it with a new banner.
	 */
	static AdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();
		tabHost.getTabWidget().setBackgroundResource(R.drawable.header_bg);
		// Tabs are indexed in the order they are added, so this first call becomes index 0, which
		// setCurrentTab(0) selects.
		setupTab(new ImageView(this), R.drawable.inboxselector, 1);
		setupTab(new ImageView(this), R.drawable.moreselector, 2);

		tabHost.setCurrentTab(0);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AdView.LayoutParams.FILL_PARENT, AdView.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.advertisement);
		layout.addView(adView, layoutParams);
		layout.invalidate();
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	/**
	 * Only i values 1 and 2 add a tab; any other value inflates an indicator view but adds
	 * nothing.
	 */
	private void setupTab(ImageView imageView, int selector, int i) {
		View view = createTabView(tabHost.getContext(), selector);
		TabHost.TabSpec spec;

		switch (i) {
		case 1:
			spec = tabHost.newTabSpec("tid1").setIndicator(view)
					.setContent(new Intent(this, RecordedAudioList.class));
			tabHost.addTab(spec);
			break;
		case 2:
			spec = tabHost.newTabSpec("tid2").setIndicator(view)
					.setContent(new Intent(this, MoreActivity.class));
			tabHost.addTab(spec);
			break;
		}
	}

	/**
	 * Returns a new tab_view for each tab, with the given drawable set as the image's background.
	 */
	private View createTabView(Context context, int selector) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_view,
				null);
		ImageView img = (ImageView) view.findViewById(R.id.tabImg);
		img.setBackgroundResource(selector);
		return view;
	}

	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen ends the whole process, which also stops timers or services running in
		// it; a configuration change only recreates the screen.
		if (isFinishing())
			System.exit(0);
	}

	@Override
	public void onBackPressed() {
		// super performs the normal back action first, then System.exit(0) ends the whole process
		// at once.
		super.onBackPressed();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The same contact import as in SplashNewActivity, but with its own name and number fields and
	 * no routing afterwards. After importing, it reads the name and number columns of every row
	 * from RecordDB.fetchContactnumbers.
	 */
	private class getContactsNumber extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressBar = new ProgressDialog(TabAct.this);

		private RecordDB mDataBase = new RecordDB(TabAct.this);
		private String str_name;
		private String str_num;

		@Override
		protected void onPreExecute() {
			progressBar = new ProgressDialog(TabAct.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Please wait...");
			progressBar.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mDataBase.open();
			try {
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

				String[] projection = new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor people = getContentResolver().query(uri, projection,
						null, null, null);
				if (people.getCount() != 0) {

					int indexName = people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int indexNumber = people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					people.moveToFirst();
					do {

						str_name = people.getString(indexName);
						str_num = people.getString(indexNumber);

						// Overwriting str_num means both the lookup and the insert use the
						// normalized form; for example, "555-1234" is checked and stored as
						// "5551234".
						str_num = SplashNewActivity.removeSpecialCharacters(str_num);
						if (!mDataBase.isContactAvailable(str_num)) {
							mDataBase.insertContact(new Contact(str_name,
									str_num));
						}

					} while (people.moveToNext());
				}

				people.close();

				Cursor cursor_db_number = mDataBase.fetchContactnumbers();

				// Checking the count keeps moveToFirst and the do-while off an empty result set.
				if (cursor_db_number.getCount() > 0) {
					String contactNumber;

					cursor_db_number.moveToFirst();
					do {

						contactNumber = cursor_db_number
								.getString(cursor_db_number
										.getColumnIndex(RecordDB.CONTACT_NAME));
						contactNumber = cursor_db_number
								.getString(cursor_db_number
										.getColumnIndex(RecordDB.CONTACT_NO));

					} while (cursor_db_number.moveToNext());

				}

				cursor_db_number.close();
				mDataBase.close();
			} catch (Exception e) {
			}

			// Also reached after a swallowed exception, so onPostExecute still dismisses the
			// progress dialog.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.cancel();

		}
	}

}
