/*
 * Looks up a phone number in the contacts provider and produces the matching name, number and
 * photo, plus a PNG byte array of that photo. It also turns stored image bytes back into a bitmap.
 * getContactId fills the name, number, bitmap and byte array fields, falling back to the bundled
 * sample drawable when no contact or photo is found. Callers read the results through the getters
 * afterwards.
 */
package com.ixtetra;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class LoadProfImage {

	private String Name;
	private String Number;
	private String callDate;
	private Context context;
	private Bitmap mBitmap;
	private byte[] ByteArray;
	private String contactId;
	
	
	/**
	 * Constructor
	 */
	
	public LoadProfImage(Context context) {
		this.context=context;
		 	 Date date = new Date(System.currentTimeMillis());
			 // callDate is fixed at construction as day/month/year with 12-hour time and an AM/PM
			 // marker, and is not refreshed by later lookups.
			 SimpleDateFormat Simple_format = new SimpleDateFormat("dd/MM/yyyy h:mm a");
			 setCallDate(Simple_format.format(date));
	}
	
	
	/**
	 * Load Profile Image
	 */
	
	public void getContactId(String PhNo) {
		// Reset so that a number with no match takes the sample-image branch instead of reusing
		// the previous id. Name and Number are not reset and keep their earlier values.
		contactId = null;
		byte[] Byte_Array;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PhNo));
		Cursor cursor = context.getContentResolver().query(uri,new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER }, null, null, null);
		if (cursor.moveToFirst()) {
			// When several contacts match, each row overwrites the fields, so the last row's id,
			// name and number are kept.
			do {
				contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
				setName(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
				setNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		// Both a null id and the text "null" lead to the sample image. Long.valueOf throws
		// NumberFormatException for any other non-numeric id.
		if(contactId!=null&&!contactId.equals("null")){
			
			long Id=Long.valueOf(contactId);		
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Id);

			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

			if (input == null) {
				mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.sample);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless and ignores the quality value of 100, so the bytes are a full
				// re-encoding of the bitmap.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				Byte_Array = stream.toByteArray();

			} else {
				mBitmap = BitmapFactory.decodeStream(input);					 
				try {
					input.close();
				} catch (IOException e) {
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				Byte_Array = stream.toByteArray();
			}
		}else{
			mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.sample);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Byte_Array = stream.toByteArray();
		}
		setByteArray(Byte_Array);
	}
	
	
	/**
	 * Convert to Bitmap 
	 */
	
	public void ConvertByteToBitmap(byte[] bitmapdata){
		 // decodeStream returns null for bytes it cannot decode, and setmBitmap ignores null.
		 // getmBitmap then still returns the previous image.
		 InputStream in = new ByteArrayInputStream(bitmapdata);
		 Bitmap b = BitmapFactory.decodeStream(in);
		setmBitmap(b);
	}
	
	
	
	/**
	 * Getter and Setter
	 */

	public byte[] getByteArray() {
		return ByteArray;
	}


	public void setByteArray(byte[] byteArray) {
		ByteArray = byteArray;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getCallDate() {
		return callDate;
	}


	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}
	public Bitmap getmBitmap() {
		return mBitmap;
	}


	public void setmBitmap(Bitmap mBitmap) {
		if(mBitmap!=null){
			this.mBitmap = mBitmap;
		}
	}


	public String getNumber() {
		return Number;
	}


	public void setNumber(String number) {
		Number = number;
	}


}
