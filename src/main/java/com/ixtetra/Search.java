package com.ixtetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists recordings from RecordedAudioList.mInboxList, narrowed by the name prefix typed in
 * mSearchEdt. Tapping a row copies that recording's fields into the Utils statics and opens
 * Option.
 */
public class Search extends Activity {

	private ListView mList;
	DealAdapter1 adapter;
	private EditText mSearchEdt;
	private TextView searchTxt;
	private ArrayList<DataRecordCall> arrayList_sort;
	private ArrayList<DataRecordCall> marrayList_sort;
	public LoadProfImage loadImage;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	initialize();
    }
	private void GetInboxArrayList() 
	{
		// arrayList_sort points at the inbox list itself, not a copy. The adapter always reads
		// whichever list arrayList_sort points to at that moment.
		arrayList_sort=RecordedAudioList.mInboxList;
		adapter = new DealAdapter1(this);
		// When the inbox is empty, only the toast appears. No adapter or text listener is
		// attached, so typing does nothing.
		if (arrayList_sort.size()>0)
		{
			searchTxt.setVisibility(View.GONE);
			mList.setAdapter(adapter);
			mList.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

					loadImage = new LoadProfImage(getApplicationContext());
					loadImage.ConvertByteToBitmap(arrayList_sort.get(arg2).getImage());
					

					Utils.mBitmap=loadImage.getmBitmap();
					Utils.Filepath=arrayList_sort.get(arg2).getFilepath();
					Utils.Number=arrayList_sort.get(arg2).getNumber();
					Utils.Date=arrayList_sort.get(arg2).getDate();
					// The stored call type must be numeric text, or Integer.parseInt throws
					// NumberFormatException.
					Utils.Calltype=Integer.parseInt(arrayList_sort.get(arg2).getCall_Type());
					Utils.Duration=arrayList_sort.get(arg2).getDuration();
					Utils.Filetype=arrayList_sort.get(arg2).getFileType();
					Utils.User=arrayList_sort.get(arg2).getName();
					Utils.ID=arrayList_sort.get(arg2).getId();
					Intent i_option=new Intent(Search.this,Option.class);
					startActivity(i_option);
					// Clearing the text fires onTextChanged with length 0. Every name then matches
					// the empty prefix, so the full list comes back.
					mSearchEdt.setText("");
					
				}
			});

			
			mSearchEdt.addTextChangedListener(new TextWatcher() {

				int textlength=0;
				// Keeps the recordings whose name starts with the typed text (case-insensitive)
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					textlength = mSearchEdt.getText().length();
					// The list is cleared and refilled on every keystroke. After the first search
					// arrayList_sort refers to this same list, so the adapter sees each refill.
					marrayList_sort.clear();
					// The filter always scans the full inbox, not the current results, so deleting
					// characters widens the matches again. For example, "jo" matches "John" and
					// "JOE" but not "J". Names shorter than the query are skipped, which keeps
					// subSequence in range.
					for (int i = 0; i < RecordedAudioList.mInboxList.size(); i++)
					{
						if (textlength <= RecordedAudioList.mInboxList.get(i).getName().length()) 
						{                                                                
							if(mSearchEdt.getText().toString().equalsIgnoreCase(
							(String) RecordedAudioList.mInboxList.get(i).getName().subSequence(0, textlength))) 
							{
								
								marrayList_sort.add(RecordedAudioList.mInboxList.get(i));
							}
						} 
					}
					search_list();
				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	
				}
				public void afterTextChanged(Editable s) {
	
				}
			});

		}
		else
		{
			Toast.makeText(getApplicationContext(), "Recording List is empty", Toast.LENGTH_SHORT).show();
		}

	
	}

	/**
	 * Option starts only after ActivitySwitcher finishes animating R.id.container out.
	 * NO_ANIMATION keeps a second transition from playing on top.
	 */
	protected void animatedStartOptionActivity() {
		Intent intent = new Intent(getApplicationContext(), Option.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(),new ActivitySwitcher.AnimationFinishedListener() {

			public void onAnimationFinished() {
				startActivity(intent);
			}

		});
	}
	
	/**
	 * Every method reads the arrayList_sort field at call time. Reassigning that field in
	 * search_list changes what is shown once notifyDataSetChanged runs.
	 */
	private class DealAdapter1 extends BaseAdapter {

		private LayoutInflater mInflater;

		public DealAdapter1(Context con) {

			mInflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This replaces the activity's loadImage field. getView then reuses that single
			// instance for every row.
			loadImage = new LoadProfImage(con);
		}

		/**
		 * The number of items in the list is the number of recordings
		 * currently shown.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return arrayList_sort.size();
		}

		/**
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int arg0) {
			return arrayList_sort.get(arg0);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			final ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.checkbox_list_item, null);

				// Creates a ViewHolder and store references to the children
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.Username=(TextView)convertView.findViewById(R.id.user_name);
				holder.dateTime=(TextView)convertView.findViewById(R.id.checkbox_datetime);
				holder.income=(TextView)convertView.findViewById(R.id.downArrow_Txt);
				holder.size_format=(TextView)convertView.findViewById(R.id.fileformat);
				holder.linear=(LinearLayout)convertView.findViewById(R.id.checkbox_linear);
			
				holder.image=(ImageView)convertView.findViewById(R.id.profileImg);

				// The checkbox area of the shared row layout is hidden in every row of this list.
				holder.linear.setVisibility(View.GONE);

	
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			try
			{	
			holder.Username.setText(arrayList_sort.get(position).getName());
			holder.dateTime.setText(arrayList_sort.get(position).getDate());
			// Only call type "2" gets the up arrow; every other value gets the down arrow.
			if(arrayList_sort.get(position).getCall_Type().equals("2"))
			{
				holder.income.setBackgroundResource(R.drawable.up_arrow);
			}
			else
			{
				holder.income.setBackgroundResource(R.drawable.down_arrow);
			}
			
			// Shows the type, then the length in KB, e.g. "amr 42KB".
			holder.size_format.setText(arrayList_sort.get(position).getFileType()+" "+arrayList_sort.get(position).getFileLength()+"KB");
	
			// The photo is looked up by phone number. If binding throws, the exception is ignored
			// and the row keeps whatever was already set on it.
			loadImage.getContactId(arrayList_sort.get(position).getNumber());
			loadImage.ConvertByteToBitmap(loadImage.getByteArray());
			holder.image.setImageBitmap(loadImage.getmBitmap());
			}
			catch(Exception e){}

			return convertView;
		}

		class ViewHolder
		{
			TextView Username,dateTime,duration,size_format,income;
			ImageView image;
			LinearLayout linear;

		}

	}	
	
	/**
	 * Re-inflates the layout and creates fresh, empty lists. onResume calls this again after a
	 * delete so the views are rebuilt.
	 */
	public void initialize() {
	
		setContentView(R.layout.search);
		arrayList_sort = new ArrayList<DataRecordCall>();
		marrayList_sort = new ArrayList<DataRecordCall>();

		mList = (ListView)findViewById(R.id.Search_listView);
		mSearchEdt = (EditText)findViewById(R.id.inbox_search);	
		searchTxt = (TextView)findViewById(R.id.searchTxt);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a delete, the old adapter is notified first and the flag is cleared so the rebuild
		// happens only once. Then the screen is rebuilt and rebound to the current inbox.
		if(Utils.DeletePress)
		{
			adapter.notifyDataSetChanged();
			Utils.DeletePress=false;
			initialize();
			GetInboxArrayList();
		}
		else
		{
		// This runs on every resume, so each resume creates a new adapter and click listener.
		GetInboxArrayList();
		}
	}
	protected void search_list() {
		// From here on, arrayList_sort aliases marrayList_sort. An empty result shows searchTxt.
		arrayList_sort=marrayList_sort;
		if (marrayList_sort.size()==0)
			searchTxt.setVisibility(View.VISIBLE);
		else
			searchTxt.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		// Unlike the first click listener, this one takes the photo from the contact lookup rather
		// than decoding the stored image bytes.
		mList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

				loadImage = new LoadProfImage(getApplicationContext());
				loadImage.getContactId(arrayList_sort.get(arg2).getNumber());
				
				Utils.mBitmap=loadImage.getmBitmap();
				Utils.Filepath=arrayList_sort.get(arg2).getFilepath();
				Utils.Number=arrayList_sort.get(arg2).getNumber();
				Utils.Date=arrayList_sort.get(arg2).getDate();
				Utils.Calltype=Integer.parseInt(arrayList_sort.get(arg2).getCall_Type());
				Utils.Duration=arrayList_sort.get(arg2).getDuration();
				Utils.Filetype=arrayList_sort.get(arg2).getFileType();
				Utils.User=arrayList_sort.get(arg2).getName();
				Utils.ID=arrayList_sort.get(arg2).getId();
				Intent i_option=new Intent(Search.this,Option.class);
				startActivity(i_option);
				mSearchEdt.setText("");	
			}
		});
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
