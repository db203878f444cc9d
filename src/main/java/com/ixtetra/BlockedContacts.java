package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows the blocked numbers held in MoreActivity.blockedlist, reloading them from RecordDB after
 * every add or delete.
 */
public class BlockedContacts extends Activity {

	private Button addContact;

	private ArrayList<ContactData> list=new ArrayList<ContactData>();
	private BlockedAdapter Adapter;

	private EditText search;

	private RecordDB mDataBase;
	private TextView title;

	private ListView blockedList;
	private String getname;
	boolean isnumber=false;

	private static final int SHOW_PROGRESS_DIALOG=1000;
	private static final int DISMISS_PROGRESS_DIALOG=1001;
	private static final int SET_ADAPTER=1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_contacts);

		Adapter=new BlockedAdapter(BlockedContacts.this);

		mDataBase=new RecordDB(this);
		title=(TextView)findViewById(R.id.title); 
		search=(EditText)findViewById(R.id.srch_edt);
		title.setText("Blocked contacts");
		search.setVisibility(View.GONE);
		
		addContact=(Button)findViewById(R.id.blockedContacts);
		addContact.setText("Add Contact");
		blockedList=(ListView)findViewById(R.id.contact_list);

		Button submit_btn=(Button)findViewById(R.id.submit);
		submit_btn.setVisibility(View.GONE);
		
		new GetBlockedContacts().execute();
		
		addContact.setOnClickListener(new View.OnClickListener() {
			
			private Window window;
			private EditText phoneno_Edt;

			@Override
			public void onClick(View v) {

				final Dialog custom_dialog=new Dialog(BlockedContacts.this);
				custom_dialog.setContentView(R.layout.add_contact);
				window=custom_dialog.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				window.setGravity(Gravity.CENTER);
				custom_dialog.setTitle("Add Contact");
				custom_dialog.setCancelable(true);
				phoneno_Edt=(EditText)custom_dialog.findViewById(R.id.email_edt);
				Button submit_Btn=(Button)custom_dialog.findViewById(R.id.submit);

				// list is not cleared here, so each click appends every stored contact again; the
				// lookups below still find a match.
				mDataBase.open();
				Cursor c=mDataBase.fetchContactnumbers();
				// Reading only after a non-zero count and moveToFirst keeps the do-while from
				// touching an empty cursor.
				if(c.getCount()!=0){
					c.moveToFirst();
					do{
						String firstName=c.getString(c.getColumnIndex(RecordDB.CONTACT_NAME));
						String number=c.getString(c.getColumnIndex(RecordDB.CONTACT_NO));
						list.add(new ContactData(firstName,number));
					}while(c.moveToNext());

				}
				c.close();
				mDataBase.close();

				submit_Btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Blank input does nothing; the untrimmed text is what gets compared and
						// stored.
						if(phoneno_Edt.getText().toString().trim().length()!=0){
							// Checking already added number's
							int size=MoreActivity.blockedlist.size();
							int csize=list.size();
							isnumber=false;
							getname="";
							// Matching is exact string equality, so "555 1234" and "5551234" count
							// as different numbers.
							for(int i=0;i<size;i++){
								if(MoreActivity.blockedlist.get(i).getNumber().equals(phoneno_Edt.getText().toString())){
									Toast.makeText(BlockedContacts.this, "Already this number added", Toast.LENGTH_SHORT).show();
									isnumber=true;
								}
							}
							// When several contacts share the number, the last match supplies the
							// name.
							for(int c=0;c<csize;c++){
								if(list.get(c).getNumber().equals(phoneno_Edt.getText().toString())){
									getname=list.get(c).getName().toString();
								}
							}
							if(!isnumber){
								// A number with no matching contact is stored under the name
								// "Unknown".
								if(getname.equals("")){
									update("Unknown",phoneno_Edt.getText().toString());
									custom_dialog.dismiss();
								}else{
									update(getname,phoneno_Edt.getText().toString());
									custom_dialog.dismiss();
								}
							}
						}
					}
				});


				custom_dialog.show();

			}
		});

	
		blockedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long itemId) {

				final AlertDialog.Builder adb = new AlertDialog.Builder(BlockedContacts.this);
				adb.setMessage("Information");
				adb.setTitle("Are sure want to delete this no");

				adb.setPositiveButton("Ok",new  DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// position indexes MoreActivity.blockedlist, which has to still match the
						// rows shown; the stored id is a string that is parsed to an int.
						int id=Integer.parseInt(MoreActivity.blockedlist.get(position).getId());
						mDataBase.open();
						mDataBase.delete_blocked(id);
						mDataBase.close();
						new GetBlockedContacts().execute();

					}
				});

				adb.setNegativeButton("Cancel",new  DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				adb.show();

				// Returning false leaves the long press unconsumed, so the list may also deliver a
				// normal click.
				return false;

			}
		});

	}

	private void update(String getname,String num) {

		mDataBase.open();
		mDataBase.insertBlocked(new BlockedData(getname,num));
		mDataBase.close();
		new GetBlockedContacts().execute();
	}

	/**
	 * Runs on the main thread; the AsyncTask posts dialog and list changes here instead of
	 * touching views itself.
	 */
	Handler mHandler=new Handler(){
		private ProgressDialog mProgressDialog;

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				mProgressDialog=ProgressDialog.show(BlockedContacts.this, "","Loading");
				// Removing queued messages of the same kind drops any duplicate requests still
				// pending.
				BlockedContacts.this.mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
				break;
			case DISMISS_PROGRESS_DIALOG:
				// Assumes SHOW_PROGRESS_DIALOG was handled first, because mProgressDialog is only
				// assigned there.
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				BlockedContacts.this.mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
				break;
			case SET_ADAPTER:
				// An empty list hides the ListView and shows the emptyContacts view instead.
				if (MoreActivity.blockedlist.size()==0){
					blockedList.setVisibility(View.GONE);
					findViewById(R.id.emptyContacts).setVisibility(View.VISIBLE);
				}
				else{
					blockedList.setVisibility(View.VISIBLE);
					findViewById(R.id.emptyContacts).setVisibility(View.GONE);
					blockedList.setAdapter(Adapter);
				}
				BlockedContacts.this.mHandler.removeMessages(SET_ADAPTER);
				break;
			default:
				break;
			}
		}
	};

	private class BlockedAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public BlockedAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of blocked contacts.
		 *
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {

			return MoreActivity.blockedlist.size();
		}

		/**
		 * Returns the blocked contact at the given position.
		 *
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return MoreActivity.blockedlist.get(position);
		}

		/**
		 * Use the list index as a unique id.
		 *
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 *
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				// Get the row layout to use as a template for this row
				convertView = mInflater.inflate(R.layout.contacts_list_item, null);

				// Hold onto this
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);

				holder.checkBox.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder
			try{

				// If binding throws, the row keeps whatever text it already had.
				holder.name.setText(MoreActivity.blockedlist.get(position).getName());
				holder.number.setText(MoreActivity.blockedlist.get(position).getNumber());}
			catch(Exception ex){
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
			private TextView number;

			private CheckBox checkBox;
		}
	}

	/**
	 * Reloads blockedlist: fills a new list from RecordDB in cursor order, puts it in place on the
	 * main thread, then posts SET_ADAPTER and DISMISS_PROGRESS_DIALOG.
	 */
	private class GetBlockedContacts extends AsyncTask<Void, Void, Void>{
		private ArrayList<BlockedData> loaded = new ArrayList<BlockedData>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				mDataBase.open();
				Cursor mCursor=mDataBase.fetchBlockednumbers();
				if(mCursor.getCount()!=0){
					mCursor.moveToFirst();
					do{
						loaded.add(new BlockedData(mCursor.getString(mCursor.getColumnIndex(RecordDB.BLOCKED_NAME)),mCursor.getString(mCursor.getColumnIndex(RecordDB.BLOCKED_NO)),mCursor.getString(mCursor.getColumnIndex(RecordDB.KEY_ID))));
					}while(mCursor.moveToNext());
				}
				mCursor.close();
				mDataBase.close();
			}
			catch(Exception e){
				// On failure only the dismiss is posted here; onPostExecute still posts
				// SET_ADAPTER with whatever rows were loaded.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MoreActivity.blockedlist = loaded;
			Adapter.notifyDataSetChanged();
			// SET_ADAPTER is queued before the dismiss, so the list updates before the progress
			// dialog closes.
			mHandler.sendEmptyMessage(SET_ADAPTER);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
