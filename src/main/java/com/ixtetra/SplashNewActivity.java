/*
 * Decides where the app goes on launch: after a 2-second delay on the main thread it clears a
 * notification and opens the ads screen, the terms screen, the trial-expired screen or the tab
 * screen, based on Session flags, the stored install date and the crackVlaue flag. The install
 * date is kept in the "modeprivate" preferences. isTrialExpired creates it on its first call and
 * also copies it to a text file on external storage. A nested password dialog and a nested
 * contact-import task each end by starting another screen, and removeSpecialCharacters is also
 * used by TabAct to normalize numbers.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.session.Session;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SplashNewActivity extends Activity {

	private SharedPreferences preferences;
	private Session session;
	private String str_name;
	private String str_num;
	/**
	 * Starts true, so routing goes ahead unless crackValidation runs and finds an installer other
	 * than the Play Store package; when false, the delayed runnable shows an error toast and
	 * closes.
	 */
	private boolean crackVlaue = true;
	/**
	 * Holds the install date as read in onCreate; on a first launch it is null, and isTrialExpired
	 * saves the preference without updating this field, so the saved date is only seen here from
	 * the next launch.
	 */
	String installDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);
		session = new Session(this);

		preferences = this.getSharedPreferences("modeprivate", MODE_PRIVATE);

		// The null default is how isTrialExpired tells that no date has been saved yet.
		installDate = preferences.getString("InstallDate", null);

		// This Handler is created on the main thread and posts to its looper, so the routing below
		// runs on the UI thread 2000 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				removenotify();
				// Routing order: an unset first-time flag goes to AdsScreen, unaccepted terms go
				// to terms_conditions, an expired trial goes to trail_expire, and anything else
				// opens TabAct; every branch calls finish so the splash screen is not left on the
				// back stack.
				if (crackVlaue) {
					if (!session.getFirstTimeAppInstall()) {
						Intent in = new Intent(SplashNewActivity.this,
								AdsScreen.class);
						startActivity(in);
						finish();
					} else {
						if (!session.getTermsAccepted()) {
							Intent terms_intent = new Intent(
									SplashNewActivity.this,
									terms_conditions.class);
							startActivity(terms_intent);
							finish();
						} else {
							if (isTrialExpired(installDate)) {
								Intent splsah_Intent = new Intent(SplashNewActivity.this,trail_expire.class);
								startActivity(splsah_Intent);
								finish();
							} else {

								Intent splsah_Intent = new Intent(
										SplashNewActivity.this, TabAct.class);
								startActivity(splsah_Intent);
								finish();
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"UNAUTORIZED APPLICATION", Toast.LENGTH_LONG)
							.show();
					finish();
				}

			}
		}, 2000);

	}

	/**
	 * Returns true once more than 15 whole days have passed since the install date, and also sets
	 * Utils.trail_boolean. A null argument is treated as a first run: today's date is saved first,
	 * which gives 0 days and false. Any exception, such as an unparseable date, also returns
	 * false, so the trial counts as not expired.
	 */
	private boolean isTrialExpired(String installDate2) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			long ONE_DAY = 86400000;

			if (installDate2 == null) {
				SharedPreferences.Editor editor = preferences.edit();

				Date now = new Date();
				String dateString = formatter.format(now);
				editor.putString("InstallDate", dateString);
				editor.commit();
				// The parameter is reassigned so the parse below uses the date just committed; the
				// installDate field is left unchanged.
				installDate2 = preferences.getString("InstallDate", "");

				// creating text file

				String fname = "mytxt.txt";
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Android/data/" + "/files/";

				String extr = Environment.getExternalStorageState();

				// The file copy is tried only when external storage is mounted, and IO errors are
				// ignored, so a failure here neither undoes the committed preference nor changes
				// the result.
				if (extr.equals(Environment.MEDIA_MOUNTED)) {
					try {
						if (!(new File(path).exists()))
							new File(path).mkdirs();
						
						FileOutputStream fOut = new FileOutputStream(path
								+ fname);
						fOut.write(installDate2.getBytes());
						fOut.flush();
						fOut.close();
					} catch (IOException ioe) {
					}
				}

				String state = Environment.getExternalStorageState();
				// check whether externl storage is present or not and its state
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					// read the file
					try {
						FileInputStream fileIS = new FileInputStream(path+ fname);
						
						DataInputStream myInput = new DataInputStream(fileIS);
						BufferedReader br = new BufferedReader(
								new InputStreamReader(myInput));
						
						while (br.readLine() != null) {
						}

						myInput.close();
					}

					catch (IOException ioe) {
					}
				}
				
				
			}

			// The yyyy-MM-dd pattern parses to midnight local time, so elapsed time is counted
			// from the start of the install day.
			Date d1 = formatter.parse(installDate2);

			long diff = new Date().getTime() - d1.getTime();
			// Integer division truncates to whole days: 16 days elapsed is 1,382,400,000 ms, and
			// dividing by 86,400,000 gives 16, which is over 15 and expires the trial; 15.9 days
			// gives 15 and does not.
			long d = diff / ONE_DAY;
			if (d > 15) {
				Utils.trail_boolean = true;
				return true;
			}

			return false;
		} catch (Exception e) {

			return false;
		}

	}

	// Marks the app as authorized only when it was installed from the Play Store
	public void crackValidation() {

		// A null installer name also fails the equals test below and clears the flag; because the
		// constant is on the left of equals, null cannot throw. A NameNotFoundException leaves the
		// flag as it was.
		PackageManager pm = this.getPackageManager();
		String dataFunc = null;
		try {
			dataFunc = pm.getInstallerPackageName(pm.getApplicationInfo(
					getPackageName(), 0).packageName);

			if ("com.android.vending".equals(dataFunc)) {
				crackVlaue = true;
			} else {
				crackVlaue = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

	}

	/**
	 * Building this object shows a dialog that cannot be cancelled, asking for a password. Both
	 * buttons set the first-time flag and go on to terms_conditions, but only OK with a non-empty
	 * trimmed password saves it and sets the splash-button flag.
	 */
	private class PasswordActivity {
		AlertDialog alertdialog;

		public PasswordActivity() {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					SplashNewActivity.this);
			final View view = getLayoutInflater().inflate(
					R.layout.activity_pwd, null);
			dialog.setView(view);
			dialog.setTitle("Create Security Password");

			dialog.setCancelable(false);

			final EditText passwordEdit = (EditText) view.findViewById(R.id.pwd_edit);

			TextView pwd_txt = (TextView) view.findViewById(R.id.pwd_txt);
			pwd_txt.setText("Set your password");
			Button ok_btn = (Button) view.findViewById(R.id.pwd_submit);
			Button cancel_btn = (Button) view.findViewById(R.id.pwd_cancel);

			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					session.setFirstTimeAppInstall(true);
					// alertdialog is assigned by create() before show(), so the field is already
					// set by the time a button can be clicked.
					alertdialog.dismiss();

					Intent terms_intent = new Intent(SplashNewActivity.this,
							terms_conditions.class);
					startActivity(terms_intent);
					finish();
				}
			});
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String password = passwordEdit.getText().toString().trim();

					Session pwd_session = new Session(SplashNewActivity.this);

					// An empty or whitespace-only entry shows an inline error and keeps the dialog
					// open, because it cannot be dismissed any other way.
					if (password.length() <= 0) {
						passwordEdit.setError("Enter the password");
					} else {
						pwd_session.saveUser_password(password);
						session.setFirstTimeAppInstall(true);
						session.setSPLASHBUTTON(true);

						Intent terms_intent = new Intent(
								SplashNewActivity.this, terms_conditions.class);
						startActivity(terms_intent);
						finish();
						alertdialog.dismiss();
					}

				}
			});

			alertdialog = dialog.create();
			alertdialog.show();
		}
	}

	/**
	 * Called first in both delayed routing runnables, before any screen is started.
	 */
	private void removenotify() {
		NotificationMsg noti = new NotificationMsg(SplashNewActivity.this);
		noti.cancelNotify();

	}

	/**
	 * Strips a fixed list of punctuation, symbols, spaces and the letter N; each replace removes
	 * every occurrence, so "(555) 123-4567" becomes "5551234567" and "+1 555.123" becomes
	 * "1555123". The argument must not be null, because contains on null throws
	 * NullPointerException.
	 */
	static String removeSpecialCharacters(String str_num) {

		String filternum = str_num;
		if (filternum.contains("-"))
			filternum = filternum.replace("-", "");
		if (filternum.contains("("))
			filternum = filternum.replace("(", "");
		if (filternum.contains(")"))
			filternum = filternum.replace(")", "");
		if (filternum.contains("."))
			filternum = filternum.replace(".", "");
		if (filternum.contains("/"))
			filternum = filternum.replace("/", "");
		if (filternum.contains(","))
			filternum = filternum.replace(",", "");
		if (filternum.contains("#"))
			filternum = filternum.replace("#", "");
		if (filternum.contains("*"))
			filternum = filternum.replace("*", "");
		if (filternum.contains("+"))
			filternum = filternum.replace("+", "");
		if (filternum.contains("N"))
			filternum = filternum.replace("N", "");
		if (filternum.contains(";"))
			filternum = filternum.replace(";", "");
		if (filternum.contains("%"))
			filternum = filternum.replace("%", "");
		if (filternum.contains(" "))
			filternum = filternum.replace(" ", "");
		if (filternum.contains("@"))
			filternum = filternum.replace("@", "");
		if (filternum.contains("$"))
			filternum = filternum.replace("$", "");
		if (filternum.contains("^"))
			filternum = filternum.replace("^", "");
		if (filternum.contains("&"))
			filternum = filternum.replace("&", "");
		if (filternum.contains("_"))
			filternum = filternum.replace("_", "");
		if (filternum.contains("="))
			filternum = filternum.replace("=", "");
		if (filternum.contains("~"))
			filternum = filternum.replace("~", "");
		if (filternum.contains("`"))
			filternum = filternum.replace("`", "");
		if (filternum.contains(""))
			filternum = filternum.replace("\\s", "");

		return filternum;

	}

	/**
	 * On a background thread, reads every phone entry from the contacts provider, normalizes each
	 * number with removeSpecialCharacters and inserts a Contact into RecordDB only when
	 * isContactAvailable reports that number as absent. A progress dialog covers the work, and on
	 * completion the same routing as in onCreate runs after 200 ms.
	 */
	private class getContactsNumber extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressBar = new ProgressDialog(SplashNewActivity.this);

		private RecordDB mDataBase = new RecordDB(SplashNewActivity.this);

		@Override
		protected void onPreExecute() {
			progressBar = new ProgressDialog(SplashNewActivity.this);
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
				// Checking for an empty result keeps moveToFirst and the do-while from reading a
				// row that does not exist.
				if (people.getCount() != 0) {

					int indexName = people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int indexNumber = people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					people.moveToFirst();
					do {

						str_name = people.getString(indexName);
						str_num = people.getString(indexNumber);

						String str_number = removeSpecialCharacters(str_num);
						if (!mDataBase.isContactAvailable(str_number)) {
							mDataBase.insertContact(new Contact(str_name,
									str_number));
						}

					} while (people.moveToNext());
				}
				people.close();
				mDataBase.close();
			} catch (Exception e) {
			}

			// Also reached after a swallowed exception, so onPostExecute still runs, cancels the
			// dialog and routes.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is cancelled before routing so it does not outlive the activity, which
			// finishes in every branch.
			progressBar.cancel();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					removenotify();
					if (crackVlaue) {
						if (!session.getFirstTimeAppInstall()) {
							Intent in = new Intent(SplashNewActivity.this,
									AdsScreen.class);
							startActivity(in);
							finish();
						} else {
							if (!session.getTermsAccepted()) {
								Intent terms_intent = new Intent(
										SplashNewActivity.this,
										terms_conditions.class);
								startActivity(terms_intent);
								finish();
							} else {
								if (isTrialExpired(installDate)) {

									startActivity(new Intent(
											SplashNewActivity.this,
											trail_expire.class));
									finish();
								} else {

									Intent splsah_Intent = new Intent(
											SplashNewActivity.this,
											TabAct.class);
									startActivity(splsah_Intent);
									finish();
								}
							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"UNAUTORIZED APPLICATION", Toast.LENGTH_LONG)
								.show();
						finish();
					}

				}
			}, 200);

		}
	}

}
