/*
 * Shows the phone's contacts with a checkbox each for blocking, a search box and a per-row rename
 * dialog. Each resume starts a background task that copies new device contacts into the RecordDB
 * contact table and then reloads the whole table into list. The task talks to the UI through
 * mHandler messages, which show the progress dialog, bind the adapter and dismiss the dialog.
 * Checking a row writes every selected contact into the block table through insert; unchecking
 * queues that row in blocked_list and delete removes it. Rows that appear in
 * MoreActivity.blockedlist start out checked.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactsActivity extends Activity {

	/**
	 * Message codes for mHandler, used only inside this class.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 1000;
	private static final int DISMISS_PROGRESS_DIALOG = 1001;
	private static final int SET_ADAPTER = 1002;

	private RecordDB mDataBase;
	/**
	 * Every contact read from the contact table; replaced by a new list at the start of each
	 * reload.
	 */
	public ArrayList<ContactData> list = new ArrayList<ContactData>();
	/**
	 * Search matches; it holds the same ContactData objects as list, so a selection or rename made
	 * while filtering also shows in list.
	 */
	public ArrayList<ContactData> filterlist = new ArrayList<ContactData>();
	/**
	 * Numbers waiting to be removed from the block table; delete empties it.
	 */
	public ArrayList<BlockedData> blocked_list = new ArrayList<BlockedData>();
	private ArrayList<String> blockedname = new ArrayList<String>();
	private ArrayList<String> blockedno = new ArrayList<String>();
	private ListView contactList;
	private TextView title;
	int count;
	private String str_name;
	private String str_num;
	boolean isboolean;
	private EditText search;
	private TextView emptycontacts;
	private ContactListAdapter adapter;

	/**
	 * Runs on the main thread so the background task can drive the dialog and the list.
	 * mProgressDialog is assigned only by SHOW_PROGRESS_DIALOG, so DISMISS relies on SHOW being
	 * handled first; onPreExecute sends SHOW before anything can send DISMISS.
	 */
	private Handler mHandler = new Handler() {
		private ProgressDialog mProgressDialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				mProgressDialog = ProgressDialog.show(ContactsActivity.this,
						"Loading", "");
				mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
				break;
			case DISMISS_PROGRESS_DIALOG:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
				break;
			case SET_ADAPTER:
				// Binds a fresh adapter over the current list, which onPreExecute replaced, so the
				// list view shows the reloaded contacts.
				adapter = new ContactListAdapter(ContactsActivity.this, list);
				contactList.setAdapter(adapter);
				mHandler.removeMessages(SET_ADAPTER);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_contacts);
		mDataBase = new RecordDB(ContactsActivity.this);
		contactList = (ListView) findViewById(R.id.contact_list);
		title = (TextView) findViewById(R.id.title);
		search = (EditText) findViewById(R.id.srch_edt);
		title.setText("Contacts");
		emptycontacts = (TextView) findViewById(R.id.emptyContacts);
		// Both this button and the next one open BlockedContacts.
		findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(ContactsActivity.this,
								BlockedContacts.class);
						startActivity(i);
					}
				});
		findViewById(R.id.blockedContacts).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(ContactsActivity.this,
								BlockedContacts.class);
						startActivity(i);
					}
				});

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Case-insensitive prefix match on the name: typing "an" matches "Anna" because
				// its first two characters "An" equal "an", while names shorter than the typed
				// text are skipped.
				int textlength = search.getText().length();
				filterlist.clear();
				if (textlength != 0) {

				for (int i = 0; i < list.size(); i++) {
					{
						if (textlength <= list.get(i).getName().length()) {

							if (search
									.getText()
									.toString()
									.equalsIgnoreCase(
											(String) list.get(i)
													.getName()
													.subSequence(0, textlength)))
								filterlist.add(list.get(i));
						}
					}
				}
				}
				// Three outcomes: matches replace the adapter with filterlist; empty text rebinds
				// the full list through SET_ADAPTER; text with no match hides the list and shows
				// the empty-contacts view.
				if (filterlist.size() != 0) {
					adapter = new ContactListAdapter(
							ContactsActivity.this, filterlist);
					contactList.setAdapter(adapter);
					contactList.setVisibility(View.VISIBLE);
					emptycontacts.setVisibility(View.GONE);

				} else if (textlength == 0) {
					mHandler.sendEmptyMessage(SET_ADAPTER);
					contactList.setVisibility(View.VISIBLE);
					emptycontacts.setVisibility(View.GONE);

				} else
				{
					contactList.setVisibility(View.GONE);
					emptycontacts.setVisibility(View.VISIBLE);

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on other screens show when the user comes back.
		new getContactsNumber().execute();
	}

	/**
	 * Strips the listed punctuation, spaces, '+' and uppercase 'N' from a number; for example "+1
	 * (555) 123-4567" becomes "15551234567".
	 */
	private String removeSpecialCharacters(String string) {
		String no = string;
		if (no.contains("-")) {
			no = no.replace("-", "");
		}
		if (no.contains("(")) {
			no = no.replace("(", "");
		}
		if (no.contains(")")) {
			no = no.replace(")", "");
		}
		if (no.contains(".")) {
			no = no.replace(".", "");
		}
		if (no.contains("/")) {
			no = no.replace("/", "");
		}
		if (no.contains(",")) {
			no = no.replace(",", "");
		}
		if (no.contains("#")) {
			no = no.replace("#", "");
		}
		if (no.contains("*")) {
			no = no.replace("*", "");
		}
		if (no.contains("+")) {
			no = no.replace("+", "");
		}
		if (no.contains("N")) {
			no = no.replace("N", "");
		}
		if (no.contains(";")) {
			no = no.replace(";", "");
		}
		if (no.contains("%")) {
			no = no.replace("%", "");
		}
		if (no.contains(" ")) {
			no = no.replace(" ", "");
		}
		if (no.contains("@")) {
			no = no.replace("@", "");
		}
		if (no.contains("$")) {
			no = no.replace("$", "");
		}
		if (no.contains("^")) {
			no = no.replace("^", "");
		}
		if (no.contains("&")) {
			no = no.replace("&", "");
		}
		if (no.contains("_")) {
			no = no.replace("_", "");
		}
		if (no.contains("=")) {
			no = no.replace("=", "");
		}
		if (no.contains("~")) {
			no = no.replace("~", "");
		}
		if (no.contains("`")) {
			no = no.replace("`", "");
		}
		if (no.contains("")) {
			no = no.replace("\\s", "");
		}
		return no;
	}

	/**
	 * Collects every selected row in list, not only the one just checked, and adds each number
	 * that the block table does not yet hold. Its callers are the adapter's checkbox listeners.
	 */
	private void insert() {
		blockedname.clear();
		blockedno.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).isSelection()) {
				blockedname.add(list.get(i).getName());
				String str = list.get(i).getNumber();
				str = removeSpecialCharacters(str);
				blockedno.add(str);
			}
		}

		mDataBase.open();
		int blockedsize = blockedname.size();

		for (int i = 0; i < blockedsize; i++) {
			String number = blockedno.get(i);
			String stored = "";
			String trimmed = number.trim();
			trimmed = removeSpecialCharacters(trimmed);
			// Matches stored numbers after TRIM so leading or trailing spaces in the table do not
			// hide an existing entry.
			Cursor c = RecordDB.mDb.rawQuery(
					"SELECT * FROM BLOCKTANBLE WHERE TRIM(blocked_no) = ?",
					new String[] { trimmed });
			c.moveToFirst();
			if (c.getCount() > 0) {
				stored = c.getString(c.getColumnIndex("blocked_no"));
			}
			c.close();
			// stored stays "" when no row matched, so only numbers missing from the table are
			// inserted.
			if (!stored.equals(trimmed)) {
				String phoneno = blockedno.get(i);
				phoneno = removeSpecialCharacters(phoneno);
				mDataBase.insertBlocked(new BlockedData(blockedname.get(i),
						phoneno));
			}
		}
		mDataBase.close();
	}

	/**
	 * Removes each number in blocked_list that is found in the blocked table, then empties
	 * blocked_list so a number checked again later is not removed with the next uncheck.
	 */
	private void delete() {

		String stored = "";
		String no = "";
		mDataBase.open();
		int blocked = blocked_list.size();
		for (int j = 0; j < blocked; j++) {
			 no = blocked_list.get(j).getNumber();

			// The number is looked up as given, without cleaning, so it must match the stored text
			// exactly after TRIM.
			Cursor c = RecordDB.mDb.rawQuery(
					"SELECT * FROM BLOCKTANBLE WHERE TRIM(blocked_no) = ?",
					new String[] { no });
			c.moveToFirst();
			if (c.getCount() > 0) {
				stored = c.getString(c.getColumnIndex("blocked_no"));
			}
			c.close();
			// Deletes only when the lookup returned the same number.
			if (stored.equals(no)) {
				RecordDB.mDb.delete(RecordDB.BLOCKED_TABLE, RecordDB.BLOCKED_NO
						+ "=?", new String[] { no });
			}
		}
		mDataBase.close();
		blocked_list.clear();

	}

	/**
	 * Reloads the screen: syncs device contacts into the contact table, then fills list from the
	 * table. The dialog is shown before the load and dismissed after it.
	 */
	private class getContactsNumber extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaced before the background step so the reload neither appends to the previous
			// contents nor changes the list that the bound adapter reads.
			if (list != null) {
				list = new ArrayList<ContactData>();
			}
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mDataBase.open();
			try {
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String[] projection = {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor cursor = getContentResolver().query(uri, projection,
						null, null, null);
				if (cursor.getCount() != 0) {
					int indexName = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int indexNumber = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					cursor.moveToFirst();
					do {
						// str_name and str_num are activity fields written here on the background
						// thread.
						str_name = cursor.getString(indexName);
						str_num = cursor.getString(indexNumber);
						String str_number = removeSpecialCharacters(str_num);
						if (!mDataBase.isContactAvailable(str_number)) {
							mDataBase.insertContact(new Contact(str_name,
									str_number));
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				// Reads back the whole contact table, including rows added by earlier runs, and
				// fills list from it.
				Cursor c = mDataBase.fetchContactnumbers();
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						String firstName = c.getString(c
								.getColumnIndex(RecordDB.CONTACT_NAME));
						String number = c.getString(c
								.getColumnIndex(RecordDB.CONTACT_NO));
						list.add(new ContactData(firstName, number));
					} while (c.moveToNext());
				}
				c.close();
				mDataBase.close();
			} catch (Exception e) {
				// On failure the dialog is dismissed here, and onPostExecute still binds whatever
				// was loaded; the second DISMISS does nothing because it checks isShowing.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(SET_ADAPTER);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Adapter over either list or filterlist; mList is the list passed in, not a copy, so edits
	 * through it change those ContactData objects.
	 */
	private class ContactListAdapter extends BaseAdapter {
		public ArrayList<ContactData> mList = new ArrayList<ContactData>();
		private LayoutInflater mInflater;

		public ContactListAdapter(ContactsActivity context,
				ArrayList<ContactData> rawContacts) {
			this.mList = rawContacts;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contacts_list_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
				// The checkbox carries the row's ContactData so its listener updates whichever row
				// the recycled view is currently bound to.
				holder.checkBox.setTag(mList.get(position));
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.checkBox.setTag(mList.get(position));
			}
			try {
				final int blockedListSize = MoreActivity.blockedlist.size();
				// Marks the row selected when its cleaned number equals an entry in
				// MoreActivity.blockedlist, before setChecked below applies it.
				for (int j = 0; j < blockedListSize; j++) {
					String phoneno = mList.get(position).getNumber();
					phoneno = removeSpecialCharacters(phoneno);
					if (phoneno.equals(
							MoreActivity.blockedlist.get(j).getNumber())) {
						ContactData checkbox = (ContactData) holder.checkBox.getTag();
						checkbox.setSelection(true);
					}
				}

				final ViewHolder holder1 = holder;
				// This listener is attached before setChecked below, so binding a row whose
				// checked state differs fires it and runs insert or delete for that row.
				holder.checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								ContactData checkbox = (ContactData) holder1.checkBox.getTag();
								checkbox.setSelection(buttonView.isChecked());
								if (buttonView.isChecked()) {
									holder1.checkBox
											.setBackgroundResource(R.drawable.online);
									insert();
								} else {
									holder1.checkBox
											.setBackgroundResource(R.drawable.offline);
										// Queues this row's number in blocked_list and clears its
										// selection so insert no longer picks it up.
										String firstName = mList.get(position).getName();
										String number = mList.get(position).getNumber();
										ContactData ob = mList.get(position);
										ob.setSelection(false);
										mList.set(position, ob);
										blocked_list.add(new BlockedData(firstName,
											number));
									delete();
								}
							}
						});

				holder.name.setText(mList.get(position).getName());
				holder.number.setText(mList.get(position).getNumber());
				holder.checkBox.setChecked(mList.get(position).isSelection());
				final String number1 = mList.get(position).getNumber();

				// A tap on the row opens the rename dialog for this row's name view, number and
				// position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new passwordActivity(holder1.name, number1, position);
					}
				});
				return convertView;
			} catch (Exception e) {
			}
			// Reached only if binding throws; the view is returned as far as it was set up.
			return convertView;
		}

		/**
		 * Caches a row's views in the view's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private TextView name;
			private TextView number;
			private CheckBox checkBox;
			private EditText srchEdit;

		}
	}

	/**
	 * Builds and shows the rename dialog as soon as it is constructed. OK saves the trimmed text
	 * as the name both in the table and at position in the list the adapter shows.
	 */
	public class passwordActivity {
		AlertDialog alertdialog;

		public passwordActivity(final TextView username,
								final String number1, final int position) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					ContactsActivity.this);
			View view = getLayoutInflater().inflate(R.layout.activity_pwd, null);
			dialog.setView(view);
			dialog.setTitle("Rename Contact");
			TextView pwd_txt = (TextView) view.findViewById(R.id.pwd_txt);
			pwd_txt.setText("");
			final EditText nameEdit = (EditText) view.findViewById(R.id.pwd_edit);
			nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			Button ok_btn = (Button) view.findViewById(R.id.pwd_submit);
			Button cancel_btn = (Button) view.findViewById(R.id.pwd_cancel);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertdialog.dismiss();
				}
			});
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blank or whitespace-only input keeps the dialog open with an error on the
					// field.
					String name = nameEdit.getText().toString().trim();
					if (name.length() > 0) {
						alertdialog.dismiss();
						username.setText(name);
						mDataBase.open();
						// The table row is found by number, and the rename is also written into
						// the adapter the list currently shows.
						mDataBase.updateContactName(name,number1);
						ContactData ob = adapter.mList.get(position);
						ob.setName(name);
						adapter.mList.set(position, ob);
						mDataBase.close();
					} else {
						nameEdit.setError("Enter the name");
					}
				}
			});
			// alertdialog is assigned here, before either button can be pressed, so both listeners
			// find it set.
			alertdialog = dialog.create();
			alertdialog.show();
		}

	}
}
