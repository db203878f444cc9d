/*
 * Stores call recordings, blocked numbers, contacts and voice recordings in four tables of one
 * SQLite database. A caller builds a RecordDB with a Context and calls open() first, because every
 * insert, query, update and delete goes through the static mDb that open() assigns; close()
 * releases the helper afterwards. The fetch methods hand back cursors already moved to their first
 * row. Renaming and name lookup match contacts on a suffix of the phone number whose length
 * depends on the number's length, while isContactAvailable needs the full number to match exactly.
 */
package com.ixtetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDB {

	/**
	 * These names are used by the CREATE statements, inserts and queries alike; the CREATE strings
	 * are built once when the class loads, so they keep whatever values these fields hold at that
	 * moment.
	 */
	public static String SIZE = "Size";
	public static String USER = "UserName";
	public static String NUMBER = "Number";
	public static String CALLTYPE = "CallType";
	public static String DURATION = "Duration";
	public static String DATE = "Date";
	public static String FILE_PATH = "File_Path";
	public static String DATABASE_TABLE = "CALLTABLE";
	public static String KEY_ID = "_id";
	public static String FILE_FORMAT = "File_Format";
	public static String IMAGE = "image";

	/**
	 * Apart from the autoincrement _id and the image BLOB, every column, duration and size
	 * included, is declared as text.
	 */
	private static final String CREATE_CALL_TABLE = " CREATE TABLE if not exists "
			+ DATABASE_TABLE
			+ "("
			+ KEY_ID
			+ " integer PRIMARY KEY autoincrement,"
			+ USER
			+ " text,"
			+ NUMBER
			+ " text,"
			+ CALLTYPE
			+ " text,"
			+ DURATION
			+ " text,"
			+ DATE
			+ " text,"
			+ FILE_PATH
			+ " text,"
			+ SIZE
			+ " text,"
			+ FILE_FORMAT + " text," + IMAGE + " BLOB" + ")";

	public static String BLOCKED_TABLE = "BLOCKTANBLE";
	public static String BLOCKED_NAME = "blocked_name";
	public static String BLOCKED_NO = "blocked_no";

	private static final String CREATE_BLOCKED_NUMBER_TABLE = " CREATE TABLE if not exists "
			+ BLOCKED_TABLE
			+ "("
			+ KEY_ID
			+ " integer PRIMARY KEY autoincrement,"
			+ BLOCKED_NAME
			+ " text,"
			+ BLOCKED_NO + " text" + ")";

	public static String CONTACT_TABLE = "CONTACTABLE";
	public static String CONTACT_NAME = "contact_name";
	public static String CONTACT_NO = "contact_no";

	private static final String CREATE_CONTACT_TABLE = " CREATE TABLE if not exists "
			+ CONTACT_TABLE
			+ "("
			+ KEY_ID
			+ " integer PRIMARY KEY autoincrement,"
			+ CONTACT_NAME
			+ " text,"
			+ CONTACT_NO + " text" + ")";

	public static String VOICERECORDFILE = "voice_record_table";
	public static String FILENAME = "filename";
	public static String AUDIORECORDDATE = "recorddate";
	public static String AUDIORECORDTIME = "recordtime";

	private static final String RECORD_VOICE_TABLE = " CREATE TABLE if not exists "
			+ VOICERECORDFILE
			+ "("
			+ KEY_ID
			+ " integer PRIMARY KEY autoincrement,"
			+ FILENAME
			+ " text,"
			+ AUDIORECORDDATE
			+ " text,"
			+ AUDIORECORDTIME
			+ " text," + DURATION + " text" + ")";

	private static final String DATABASE_NAME = "Recorder.db";

	/**
	 * Raising this number makes existing installs run onUpgrade, which discards the data in all
	 * four tables.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Static, so every RecordDB instance shares it, and each call to open() replaces it.
	 */
	public static SQLiteDatabase mDb;
	private final Context mCtx;
	private DatabaseHelper mDbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet; the CREATE statements also skip
			// tables that already exist.
			db.execSQL(RECORD_VOICE_TABLE);
			db.execSQL(CREATE_CALL_TABLE);
			db.execSQL(CREATE_BLOCKED_NUMBER_TABLE);
			db.execSQL(CREATE_CONTACT_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// The drop ignores oldVersion and newVersion, so any upgrade rebuilds empty tables.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + BLOCKED_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + VOICERECORDFILE);
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			onCreate(db);
		}
	}

	public RecordDB(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Must run before any data method, since they all use mDb; getWritableDatabase creates or
	 * upgrades the file through the helper callbacks when needed.
	 */
	public RecordDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// With no prior open() there is no helper, and the call does nothing.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}
	
	public void updateContactName(String newContactName,String contactNo){

		// match on the trailing digits of the number
		String sample;
		// contactNo must not be null. Examples: "+919876543210" (13 chars) keeps "76543210"; 9 to
		// 10 chars keep the last 6; "5551234" (7 chars) keeps "51234"; 6 chars keep the last 4; 5
		// or fewer keep the whole string.
		if (contactNo.length() > 10) {
			sample = contactNo.substring(contactNo.length() - 8,
					contactNo.length());
		} else {
			if (contactNo.length() > 8) {
				sample = contactNo.substring(contactNo.length() - 6,
						contactNo.length());
			} else {

				if (contactNo.length() > 6) {
					sample = contactNo.substring(contactNo.length() - 5,
							contactNo.length());
				} else {

					if (contactNo.length() > 5) {
						sample = contactNo.substring(contactNo.length() - 4,
								contactNo.length());
					} else {

						sample = contactNo.substring(0, contactNo.length());
					}
				}
			}
		}


		// Every stored number that ends with the suffix is renamed, so one call may rename several
		// rows; an empty number gives the pattern "%", which matches every row whose number is not
		// null.
		mDb.execSQL("UPDATE " + DATABASE_TABLE + " SET " + USER + "=? WHERE "
				+ NUMBER + "  LIKE ?", new Object[] { newContactName,
				"%" + sample });

		// The same suffix renames matching rows in the contact table, so both tables show the new
		// name.
		mDb.execSQL("UPDATE " + CONTACT_TABLE + " SET " + CONTACT_NAME
				+ "=? WHERE " + CONTACT_NO + "  LIKE ?", new Object[] {
				newContactName, "%" + sample });


}
	/**
	 * Deletes all blocked numbers
	 */

	public boolean deleteTable() {
		// Returns true only when at least one row was removed, and false for an already empty
		// table.
		return mDb.delete(BLOCKED_TABLE, null, null) > 0;
	}

	/**
	 * This delete and the two below each remove at most one row by _id from their own table; an id
	 * with no row deletes nothing.
	 */
	public void delete_byrow(int row_id) {
		mDb.delete(DATABASE_TABLE, KEY_ID + "=" + row_id, null);
	}

	public void delete_blocked(int row_id) {
		mDb.delete(BLOCKED_TABLE, KEY_ID + "=" + row_id, null);
	}

	public void delete_voicerecordfile(int row_id) {
		mDb.delete(VOICERECORDFILE, KEY_ID + "=" + row_id, null);
	}

	/**
	 * Inserts a recorded call
	 * 
	 * @param dataofcall
	 */

	public long insertCall(DataRecordCall dataofcall) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(USER, dataofcall.getName());
		initialValues.put(NUMBER, dataofcall.getNumber());
		initialValues.put(CALLTYPE, dataofcall.getCall_Type());
		initialValues.put(DURATION, dataofcall.getDuration());
		initialValues.put(DATE, dataofcall.getDate());
		initialValues.put(FILE_FORMAT, dataofcall.getFileType());
		initialValues.put(FILE_PATH, dataofcall.getFilepath());
		initialValues.put(SIZE, dataofcall.getFileLength());
		initialValues.put(IMAGE, dataofcall.getImage());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}


	public long insertBlocked(BlockedData blocked) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(BLOCKED_NAME, blocked.getName());
		initialValues.put(BLOCKED_NO, blocked.getNumber());
		return mDb.insert(BLOCKED_TABLE, null, initialValues);
	}
	
	public long insertContact(Contact contact) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CONTACT_NAME, contact.getName());
		initialValues.put(CONTACT_NO, contact.getNumber());
		return mDb.insert(CONTACT_TABLE, null, initialValues);
	}

	public long insertVoiceAudioRecord(VoiceRecordData data) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(FILENAME, data.getFilename());
		initialValues.put(AUDIORECORDDATE, data.getDate());
		initialValues.put(AUDIORECORDTIME, data.getTime());
		initialValues.put(DURATION, data.getDuration());
		return mDb.insert(VOICERECORDFILE, null, initialValues);

	}

	/**
	 * Returns all recorded calls
	 */
	public Cursor fetchAllCalls() {

		// The cursor's column indexes follow this projection order, with _id at 0 and the image
		// BLOB last.
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ID, USER,
				NUMBER, CALLTYPE, DURATION, DATE, FILE_FORMAT, FILE_PATH, SIZE,IMAGE },
				null, null, null, null, null);

		if (mCursor != null) {
			// Callers can read the first row straight away; with no rows, moveToFirst returns
			// false and the cursor has nothing to read.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchBlockednumbers() {

		Cursor mCursor = mDb.query(BLOCKED_TABLE, new String[] { KEY_ID,
				BLOCKED_NAME, BLOCKED_NO }, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchContactnumbers() {

		// No _id is selected, so the name is at index 0 and the number at index 1.
		Cursor mCursor = mDb.query(CONTACT_TABLE, new String[] { CONTACT_NAME,
				CONTACT_NO }, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	public Cursor fetchVoiceRecordFile() {
		Cursor cursor = mDb.query(VOICERECORDFILE, new String[] { KEY_ID,
				FILENAME, AUDIORECORDDATE, AUDIORECORDTIME, DURATION }, null,
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;

	}

	public boolean isContactAvailable(String phoneno) {
		
		// The number must match exactly, so "+15551234" does not find "5551234"; String.valueOf
		// turns a null phoneno into the text "null".
		Cursor c = mDb.rawQuery("SELECT * FROM " + CONTACT_TABLE + " WHERE "
				+ CONTACT_NO + "=?", new String[] { String.valueOf(phoneno) });
		
		
		boolean result;
		// The cursor is closed on both paths, because only the boolean leaves this method.
		if (c.moveToFirst()) {
			c.close();
			result=true;
		} else {
			c.close();
			result=false;
		}
		
		
		return result;

	}
		/**
		 * Returns the name of a contact whose number ends with the suffix, or ph itself when
		 * nothing matches; with no ORDER BY, which row counts as first among several matches is
		 * not fixed.
		 */
		public String checkContact(String ph)
		{
			String result;
			try {
				

				// match on the trailing digits of the number
				String sample;
				// Uses the same suffix rules as updateContactName, so numbers stored with and
				// without a country prefix can still match.
				if (ph.length() > 10) {
					sample = ph.substring(ph.length() - 8,
							ph.length());
				} else {
					if (ph.length() > 8) {
						sample = ph.substring(ph.length() - 6,
								ph.length());
					} else {

						if (ph.length() > 6) {
							sample = ph.substring(ph.length() - 5,
									ph.length());
						} else {

							if (ph.length() > 5) {
								sample = ph.substring(ph.length() - 4,
										ph.length());
							} else {

								sample = ph.substring(0, ph.length());
							}
						}
					}
				}							
				String queryString = "select " + CONTACT_NAME + " from "
						+ CONTACT_TABLE + " where " + CONTACT_NO
						+ " LIKE ?";
				// A null ph or an unopened database throws inside this try, and the empty catch
				// turns that into the fallback result.
				Cursor c = mDb.rawQuery(queryString,
						new String[] { "%" + sample });
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						result = c.getString(0);
						c.close();
						return result;
					}
				}
				c.close();
			} catch (Exception e) {
			}
			// Reached when nothing matched or an exception was caught, so the caller gets the
			// number back unchanged.
			result=ph;
			return result;

		}

}
