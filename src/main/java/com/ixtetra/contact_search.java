/*
 * Loads contact name and number pairs from RecordDB and filters them as the user types. A name
 * matches as a case-insensitive substring, a number as a plain substring. GetInboxArrayList fills
 * list once, points contact_list at it and installs the TextWatcher only when there are contacts.
 * Each text change rebuilds mContact_list from the full list, and search_list then points
 * contact_list at it, so the adapter shows the filtered set. Each row's picture comes from the one
 * shared LoadProfImage, looked up by number.
 */
package com.ixtetra;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class contact_search extends Activity {

	private RecordDB mDataBase;
	private EditText mSearchEdt;
	private ListView mList;
	/**
	 * contact_list is what the adapter shows. It first refers to list and, after the first search,
	 * to the same object as mContact_list, which is cleared and refilled on each change.
	 */
	private ArrayList<ContactData> contact_list, mContact_list;
	public LoadProfImage loadImage;
	DealAdapter1 adapter;
	private TextView searchTxt;
	public ArrayList<ContactData> list = new ArrayList<ContactData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDataBase = new RecordDB(this);
		// initialize must run first, because it sets the layout and looks up the views that
		// GetInboxArrayList uses.
		initialize();
		GetInboxArrayList();

	}

	private void GetInboxArrayList() {
		mDataBase.open();
		Cursor c = mDataBase.fetchContactnumbers();
		if (c.getCount() != 0) {
			c.moveToFirst();

			do {
				String firstName, number;
				firstName = c.getString(c.getColumnIndex(RecordDB.CONTACT_NAME));
				number = c.getString(c.getColumnIndex(RecordDB.CONTACT_NO));

				list.add(new ContactData(firstName, number));

			} while (c.moveToNext());
		}
		c.close();
		mDataBase.close();

		// This shares the reference, not a copy, so the adapter reads the full list until the
		// first search.
		contact_list = list;
		adapter = new DealAdapter1(contact_search.this);

		if (contact_list.size() > 0) {
			searchTxt.setVisibility(View.GONE);
			mList.setAdapter(adapter);

			mSearchEdt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					int numberLength;
					int nameLength;
					int longer;
					// After the first search, clearing this also empties what the adapter shows,
					// until search_list calls notifyDataSetChanged.
					mContact_list.clear();

					// Always filters the full loaded list, so deleting characters from the query
					// brings rows back.
					for (int i = 0; i < list.size(); i++) {
						numberLength = list.get(i).getNumber().length();

						nameLength = list.get(i).getName().length();

						// longer is the longer of number and name length; a row is skipped when both
						// are shorter than the query, e.g. a 5-character query skips name "Ann"
						// with number "123".
						if (numberLength > nameLength)
							longer = numberLength;
						else
							longer = nameLength;

						String editText = mSearchEdt.getText().toString();

						if (longer >= editText.length()) {

							// An empty query is contained in every name, so every contact is shown
							// again.
							if (list.get(i).getName().toLowerCase().equalsIgnoreCase(editText.toLowerCase())
									|| list.get(i).getName().toLowerCase().contains(editText.toLowerCase())) {
								mContact_list.add(list.get(i));

							} else if (list.get(i).getNumber().contains(editText)) {
								mContact_list.add(list.get(i));
							}
						}
					}
					search_list();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else
			Toast.makeText(getApplicationContext(), "Recording List is empty", Toast.LENGTH_SHORT).show();
	}

	// Set content view and look up the list, search box and empty-result text
	public void initialize() {
		setContentView(R.layout.search);
		contact_list = new ArrayList<ContactData>();
		mContact_list = new ArrayList<ContactData>();
		mList = (ListView) findViewById(R.id.Search_listView);
		mSearchEdt = (EditText) findViewById(R.id.inbox_search);
		searchTxt = (TextView) findViewById(R.id.searchTxt);
	}

	// ListData Adapter
	private class DealAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;

		public DealAdapter1(Context con) {
			mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The image loader is created here but kept on the activity, and getView uses it for
			// every row.
			loadImage = new LoadProfImage(con);
		}

		@Override
		public int getCount() {
			return contact_list.size();
		}

		@Override
		public Object getItem(int position) {
			return contact_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder viewholder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.checkbox_list_item, null);
				viewholder = new ViewHolder();

				viewholder.Username = (TextView) convertView.findViewById(R.id.user_name);
				viewholder.dateTime = (TextView) convertView.findViewById(R.id.checkbox_datetime);
				viewholder.linear = (LinearLayout) convertView.findViewById(R.id.checkbox_linear);
				viewholder.image = (ImageView) convertView.findViewById(R.id.profileImg);

				// The extra layout of the shared row layout is hidden for every row here.
				viewholder.linear.setVisibility(View.GONE);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.Username.setText(contact_list.get(position).getName());
			viewholder.dateTime.setText(contact_list.get(position).getNumber());

			// For each row's number, the three calls run in sequence on the one shared loader:
			// find the contact, turn its bytes into a bitmap, then read the bitmap.
			loadImage.getContactId(contact_list.get(position).getNumber());
			loadImage.ConvertByteToBitmap(loadImage.getByteArray());
			viewholder.image.setImageBitmap(loadImage.getmBitmap());

			return convertView;
		}

		class ViewHolder {
			TextView Username;
			TextView dateTime;
			LinearLayout linear;
			ImageView image;
		}

	}

	protected void search_list() {
		// From here on, contact_list and mContact_list are the same object, so later filters
		// change what is shown directly.
		contact_list = mContact_list;

		if (mContact_list.size() == 0)
			searchTxt.setVisibility(View.VISIBLE);
		else
			searchTxt.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
