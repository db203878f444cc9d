/*
 * Shows the shared recording list with a checkbox on each row and deletes the checked recordings.
 * onCreate inflates the layout, and GetInboxArrayList then takes the list held in
 * RecordedAudioList.mInboxList. When that list has items, it binds the adapter and wires the
 * select-all box and the delete button. Selection is stored on each DataRecordCall item, so the
 * row boxes, the select-all box and the delete loop all read and write the same flags. A delete
 * removes the database row and the audio file, clears the delete flag in SessionStore and finishes
 * the screen; Utils.DeletePress tells onResume to rebuild the views.
 */
package com.ixtetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class DeleteAudioList extends Activity{

	private TextView mDelBtn;
	private ListView mList;
	RecordDB mDB = null;
	private DeleteAdapter adapter;
	private Typeface myriadpro;
	/**
	 * This is the same list object as RecordedAudioList.mInboxList, because a reference is
	 * assigned and no copy is made, so selection flags set here are visible through that field
	 * too.
	 */
	private ArrayList<DataRecordCall> InboxListArray;
	public  CheckBox mAllCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter must exist before GetInboxArrayList binds it. myriadpro can be loaded
		// afterwards because rows read it only in getView, which the list calls after onCreate
		// returns.
		adapter = new DeleteAdapter(this);
		initialize();
		GetInboxArrayList();
		myriadpro = Typeface.createFromAsset(getAssets(), "font/MyriadProRegular.otf");

	}
	


	/*** GetInboxArrayList*/

	private void GetInboxArrayList() {
		// An empty list leaves the adapter unbound and both listeners unset, so the delete button
		// and the select-all box do nothing and only the toast is shown.
		InboxListArray = RecordedAudioList.mInboxList;
		if(InboxListArray.size() > 0) {	
			mList.setAdapter(adapter);
			mAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking selects every item. Unchecking goes through setCheckValue(false),
					// which clears the items only when all of them were selected. The refresh
					// redraws the rows so their boxes match the flags.
					if(isChecked){
						setCheckValue(true);
						mAllCheck.setBackgroundResource(R.drawable.online);
					}else{
						setCheckValue(false);
						mAllCheck.setBackgroundResource(R.drawable.offline);
					}
					adapter.notifyDataSetChanged();
				}
			});


			mDelBtn.setOnClickListener(new View.OnClickListener() {
				// Holds the result of the most recent file.delete() made by this listener. Because
				// it is a field, its value carries over between clicks.
				private boolean deleted;
				@Override
				public void onClick(View v) {
					for(int i=0;i<InboxListArray.size();i++){

						// Each selected item is deleted in turn: first its database row by numeric
						// id (an id of "12" gives delete_byrow(12)), then its file. parseInt
						// throws NumberFormatException for a non-numeric id.
						if (InboxListArray.get(i).isSelection()) {
							String item_id = InboxListArray.get(i).getId();
							if (item_id != null) {
								int item =Integer.parseInt( item_id);
								mDB=new RecordDB(getApplicationContext());
								mDB.open();
								mDB.delete_byrow(item);
								mDB.close();
								File file = new File(InboxListArray.get(i).getFilepath());
								deleted = file.delete();
								new SessionStore().saveDelete(false,getApplicationContext());
								// finish() only marks the activity to end after this handler
								// returns, so the loop still goes on to the remaining selected
								// items.
								finish();
							} else {
								// Shown once for each selected item whose id is null.
								Toast.makeText(getApplicationContext(),"Select Any one recording ",Toast.LENGTH_SHORT).show();
							}
						}
					}
					if (deleted) {
						// Setting DeletePress makes onResume rebuild the views and rebind the
						// list.
						Utils.DeletePress=true;
						Toast.makeText(getApplicationContext(),"Selected recording file(s) deleted successfully", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			Toast.makeText(getApplicationContext(),"Recording List is empty",Toast.LENGTH_SHORT).show();
		}
	}



	/*** Initialize*/

	public void initialize(){			
		setContentView(R.layout.delete_audio_list);
		mList = (ListView)findViewById(R.id.delete_listView);
		mDelBtn = (TextView)findViewById(R.id.inbox_delete);
		mAllCheck = (CheckBox) findViewById(R.id.delete_checkBox);
	}


	/*** Onresume*/

	@Override
	protected void onResume() {
		super.onResume();
		// The rebuild runs only after a delete. initialize calls setContentView again, so new
		// views are inflated and GetInboxArrayList rebinds the adapter and listeners to them.
		if (Utils.DeletePress) {
			adapter.notifyDataSetChanged();
			Utils.DeletePress = false;
			initialize();
			GetInboxArrayList();
		}
	}


	/*** set the checkbox value*/

	protected void setCheckValue(boolean b) {
		// With b true, every item is selected. With b false, the select-all box is unchecked and
		// the items are cleared only if all were selected. Example: five items are all selected
		// and the user unchecks one row. The row clears its own flag, then unchecks the select-all
		// box, whose listener counts 4 of 5 and leaves the other four selected.
		if(b){
			for(int i=0;i<InboxListArray.size();i++){
				InboxListArray.get(i).setSelection(true);
			}
		}else{
			int count=0;
			mAllCheck.setChecked(false);
			for(int i=0;i<InboxListArray.size();i++){
				if(InboxListArray.get(i).isSelection()){
					count++;
				}
			}
			if(count==InboxListArray.size()){
				for(int i=0;i<InboxListArray.size();i++){
					InboxListArray.get(i).setSelection(false);
				}
			}
		}
	}

	/*** Adapter class*/

	public class DeleteAdapter extends BaseAdapter{
		/**
		 * Reads the enclosing activity's InboxListArray for its count and rows, so that field must
		 * be set before the list asks for rows, as GetInboxArrayList does before setAdapter.
		 */
		private LayoutInflater mInflater;
		Context context;
		private  LoadProfImage loadImage;

		public DeleteAdapter(Context con){
			context=con;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// All rows share one LoadProfImage. getView decodes into it and reads the bitmap
			// straight back.
			loadImage = new LoadProfImage(context);
		}

		@Override
		public int getCount() {
			return InboxListArray.size();
		}

		@Override
		public Object getItem(int arg0) {
			return InboxListArray.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A recycled row keeps its ViewHolder in the view tag. The checkbox tag is reset to the
		 * current item on every call, so the listener updates the item the row now shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.checkbox_list_item, null);
				holder = new ViewHolder();
				holder.image=(ImageView)convertView.findViewById(R.id.profileImg);

				holder.Username = (TextView) convertView.findViewById(R.id.user_name);
				holder.dateTime = (TextView) convertView.findViewById(R.id.checkbox_datetime);
				holder.income = (TextView) convertView.findViewById(R.id.downArrow_Txt);
				holder.size_format = (TextView) convertView.findViewById(R.id.fileformat);
				holder.linear = (LinearLayout)convertView.findViewById(R.id.checkbox_linear);
				holder.check = (CheckBox)convertView.findViewById(R.id.inbox_checkBox1);

				convertView.setTag(holder);
				holder.check.setTag(InboxListArray.get(position));
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				holder.check.setTag(InboxListArray.get(position));
			}

			try{		

				// The listener is installed before setChecked at the end of this method. If that
				// call flips a recycled box, this listener runs against the current item and
				// writes back the value the item already holds.
				holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						DataRecordCall element = (DataRecordCall) holder.check.getTag();
						element.setSelection(buttonView.isChecked());
						if(buttonView.isChecked()){
							holder.check.setBackgroundResource(R.drawable.online);
						}else{
							holder.check.setBackgroundResource(R.drawable.offline);
						}
						// Unchecking any row also unchecks the select-all box, through the count
						// rule in setCheckValue.
						if(!buttonView.isChecked()){
							setCheckValue(false);
						}
					}
				});

				holder.Username.setTypeface(myriadpro);
				holder.dateTime.setTypeface(myriadpro);
				holder.income.setTypeface(myriadpro);
				holder.size_format.setTypeface(myriadpro);

				holder.Username.setText(InboxListArray.get(position).getName());
				holder.dateTime.setText(InboxListArray.get(position).getDate());

				// Call type "2" shows the up arrow and any other value shows the down arrow. A
				// null call type throws here, and the catch below leaves the row only partly
				// filled.
				if(InboxListArray.get(position).getCall_Type().equals("2")){
					holder.income.setBackgroundResource(R.drawable.up_arrow);
				}else{
					holder.income.setBackgroundResource(R.drawable.down_arrow);
				}

				holder.size_format.setText(InboxListArray.get(position).getFileType() + " " + InboxListArray.get(position).getFileLength() + "KB");
				// When the bytes cannot be decoded, setmBitmap keeps the previous bitmap, so the
				// row shows whatever image was decoded last.
				loadImage.ConvertByteToBitmap(InboxListArray.get(position).getImage());
				holder.image.setImageBitmap(loadImage. getmBitmap());

				holder.check.setChecked(InboxListArray.get(position).isSelection());

			}catch(Exception e){}



			return convertView;

		}

		class ViewHolder {		
			TextView Username;
			TextView dateTime;
			TextView income;
			TextView size_format;
			ImageView image;
			LinearLayout linear;
			CheckBox check;
		}

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Going back clears the delete flag in SessionStore, the same way a completed delete does.
		super.onBackPressed();
		new SessionStore().saveDelete(false,getApplicationContext());
		finish();
	}


}
