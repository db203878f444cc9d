/*
 * Renames a device contact in the background. The task scans every phone entry for one whose
 * number, stripped of separators, equals the given number, and runs a batch of contact-data
 * updates for each match. displayContact sets the shared resolver field that updateContact then
 * uses, and doInBackground only calls displayContact. Update failures are caught and dropped, so
 * the caller gets no result back.
 */
package com.ixtetra;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class RenameContacts extends AsyncTask<Void, Void, Void>{
    ContentResolver cr;
    ContactsActivity context;
    /**
     * The number is compared with each cleaned contact number; the name selects the data rows to
     * update.
     */
    String no = "",name="";

    /**
     * Keeps the activity for its content resolver and for the managed query in updateContact.
     */
    public RenameContacts(ContactsActivity context, String name, String no) {
        this.context = context;
        this.no=no;
        this.name=name;
    }
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0)
    {
        displayContact();
        return null;
    }

    /**
     * Runs on the worker thread; a contact listed under several matching phone rows gets
     * updateContact once per row.
     */
    public void displayContact()
    {
        cr=context.getContentResolver();

        Uri contacts = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER };
        Cursor contactCursor = context.getContentResolver()
                .query(contacts, projection, null, null, null);

        if (contactCursor.getCount() != 0) {
            int indexname = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int indexnumber = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            contactCursor.moveToFirst();

            do {
                String str_name = contactCursor.getString(indexname);
                String str_num = contactCursor.getString(indexnumber);
                // Removes - + . ^ : and commas, then spaces, so +1 555-0100 becomes 15550100,
                // which must equal no exactly.
                String str_number = str_num.replaceAll("[-+.^:,]","");
                str_number = str_number.replaceAll(" ","");

                if(str_number.equals(no))
                {
                    updateContact(name, no, cr, context);
                }

            } while (contactCursor.moveToNext());
        }
        contactCursor.close();
    }


    /**
     * Each operation selects Data rows by display name and mimetype (the first also by type) and
     * writes the fixed value given in it; applyBatch runs them in list order in one call.
     */
    public void updateContact(String name, String phone, ContentResolver cr, Activity a) {

        String[] mFields = {
                "DISPLAY_NAME",
                "MIMETYPE",
                "TYPE"};
        final String FILTER = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.TYPE + " = ? ";
        String[] mSelectionArgs = {name,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                String.valueOf(ContactsContract.CommonDataKinds.Phone.NUMBER)};

        // managedQuery ties this cursor to the activity, which takes charge of its lifecycle.
        Cursor phoneCur1 = a.managedQuery(ContactsContract.Data.CONTENT_URI,
                null, null, null, null);
        for (int count1 = 0; count1 < phoneCur1.getColumnCount() -1 ; count1++) {
            if (phoneCur1.moveToNext()) {
                String name1 = phoneCur1.getString(phoneCur1.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                String MimeType = phoneCur1.getString(phoneCur1.getColumnIndex(ContactsContract.Data.MIMETYPE));
                String mLabel = phoneCur1.getString(phoneCur1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            }
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(FILTER, mSelectionArgs)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, "5657")
                        .build()
        );

        String WHERE = ContactsContract.Data.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] mSelectionArgs1 = {name,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(WHERE, mSelectionArgs1)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Sample Name")
                        .build()
        );
        String[] mSelectionArgs2 = {name,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(WHERE, mSelectionArgs2)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, "Hi There")
                        .build()
        );
        // RemoteException and OperationApplicationException are swallowed, so a failed or partial
        // update goes unreported.
        try {
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException | OperationApplicationException e) {
        }
    }

}
