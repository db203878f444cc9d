package com.ixtetra;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The device's contacts for a test: phones and phone lookup, as the contacts provider serves them. */
public class TestContacts extends ContentProvider {
	private static String[][] contacts = {};

	/**
	 * Plays the device for a test: background tasks run at once, storage is mounted, and the
	 * contacts provider holds the given {name, number} pairs.
	 */
	public static void device(String[]... nameAndNumber) {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contacts = nameAndNumber;
		Robolectric.setupContentProvider(TestContacts.class, "com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String path = uri.getPath();
		if (path.startsWith("/data/phones")) {
			MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			for (String[] contact : contacts) c.addRow(contact);
			return c;
		}
		if (path.startsWith("/phone_lookup/")) {
			MatrixCursor c = new MatrixCursor(new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup._ID, PhoneLookup.NUMBER});
			for (int i = 0; i < contacts.length; i++) {
				if (contacts[i][1].equals(uri.getLastPathSegment())) c.addRow(new Object[] {contacts[i][0], i + 1, contacts[i][1]});
			}
			return c;
		}
		return null;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
