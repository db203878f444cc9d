/*
 * Shows the saved voice recordings in the reverse of the database cursor's order and offers Play,
 * Delete and Share on a long press. GetAudioList fills the shared list on a background thread, and
 * its onPostExecute attaches the adapter, or shows the empty text when there are no rows.
 * ListAdapter reads that same list, so any change to it must be followed by notifyDataSetChanged.
 * Play and Share hand the file path over through the static Utils.Filepath. Delete removes the
 * file, the database row and the list entry.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class VoiceRecordList extends Activity {
	
	private RecordDB mDataBase;
	private ArrayList<VoiceRecordData> list = new ArrayList<VoiceRecordData>();
	private ListAdapter adapter;
	/**
	 * The dialog's "which" index follows this order: 0 is Play, 1 is Delete and anything else is
	 * Share.
	 */
	private String[] items  = new String[] {"Play","Delete", "Share"};
	private Cursor mCursor   = null;
	
	private ListView recordedAudioList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_record_list);
        mDataBase= new RecordDB(this);
        
        recordedAudioList = (ListView)findViewById(R.id.recordedAudioList);
        adapter           = new ListAdapter(this);
        
        if(list != null)
        	list.clear();
        
        // The adapter is attached only when this task finishes, so the list stays empty until the
        // rows are loaded.
        new GetAudioList().execute();	
        
        recordedAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          	@Override
      		public void onItemClick(AdapterView<?> parent, View view,
      				int position, long id) {
  		    	Toast.makeText(VoiceRecordList.this, "Long press to View options", Toast.LENGTH_LONG).show();
      		}
      	}); 
        
    	recordedAudioList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		@Override
    		public boolean onItemLongClick(AdapterView<?> a, View v, final int pos, long id) {                   	        	
    			AlertDialog.Builder adb=new AlertDialog.Builder(VoiceRecordList.this);
    			adb.setTitle("Options");
    			adb.setItems(items, new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {  
    			        	if (which == 0) {  			        		
    							// The path goes through the static Utils.Filepath rather than the
    							// intent, which carries no extras.
    							Utils.Filepath = list.get(pos).getFilename();		
    							File f = new File(Utils.Filepath);
							    // This checks for a file that was removed outside the list while
							    // its database row still exists.
							    if(f.isFile()){
							    	Intent playIntent= new Intent(getApplicationContext(), AudioPlayer.class);
						        	startActivity(playIntent);
							    }else{
					        		Toast.makeText(getApplicationContext(), "Corresponding file was deleted", Toast.LENGTH_SHORT).show();
							    }
    			        	}else if (which == 1) {  
    			    			boolean deleted;
    			        		File file = new File(list.get(pos).getFilename());
    			        		// The delete result only decides the toast and the DeletePress
    			        		// flag; the row and the list entry are removed either way.
    			        		deleted  = file.delete();
    			
    					        // The id comes back from the database as a String; parseInt throws
    					        // if it is not numeric.
    					        int item = Integer.parseInt( (list.get(pos).getId()) );
    					        mDataBase.open();
    					        mDataBase.delete_voicerecordfile(item);
    					        mDataBase.close();    		

    			        		if(deleted){
    			        			Utils.DeletePress = true;
    			        			Toast.makeText(VoiceRecordList.this, "File was Deleted", Toast.LENGTH_SHORT).show();
    			        		}
    	    					
    			        		// The list entry is removed by position after the row is deleted,
    			        		// and then the view is refreshed from the changed list.
    			        		list.remove(pos);
    	    					adapter.notifyDataSetChanged();
    			        		           
    			    			// Once the last row is removed, the empty text is shown.
    			    			if(adapter.getCount() == 0){
    			        			findViewById(R.id.textview).setVisibility(View.VISIBLE);
    			        			recordedAudioList.setVisibility(View.GONE);    				
    			        		}	
    			        	}else{
    			        		Toast.makeText(VoiceRecordList.this, "Share", Toast.LENGTH_LONG).show();	
    				        		
    							Utils.Filepath = list.get(pos).getFilename();
		        			    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        			    String subject= "Auto Call Recorder - Voice file";
		        			    shareIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
		        			    String TextMsg ="https://play.google.com/store/apps/details?id=com.ixtetra";
		        			    shareIntent.putExtra(Intent.EXTRA_TEXT,TextMsg);
		        			    shareIntent.setType("audio/mp3");
		        			    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Utils.Filepath));
		        			    startActivity(Intent.createChooser(shareIntent, "Share sound")); 
    			        	}
    			    }
    			}); 
    		    adb.show();
    			return true;
    		}
    	});	
    }

	private class GetAudioList extends AsyncTask<Void, Void , Void>{
	
		@Override
		protected Void doInBackground(Void... params) {
			mDataBase.open();
			// Get Data from DB
			mCursor = mDataBase.fetchVoiceRecordFile();
	        // An empty cursor skips the loop, and onPostExecute then shows the empty text.
	        if(mCursor.getCount() != 0){	        	
	        	// Walks from the last row back to the first, so the list holds rows in the reverse
	        	// of the cursor's order.
	        	mCursor.moveToLast();        
	        	do{
	                          String file       = mCursor.getString(mCursor.getColumnIndex(RecordDB.FILENAME));
	                     String date       = mCursor.getString(mCursor.getColumnIndex(RecordDB.AUDIORECORDDATE));
	                     String Id         = mCursor.getString(mCursor.getColumnIndex(RecordDB.KEY_ID));
	                     String time       = mCursor.getString(mCursor.getColumnIndex(RecordDB.AUDIORECORDTIME));
	                     String duration   = mCursor.getString(mCursor.getColumnIndex(RecordDB.DURATION));
	                     // Here the five-argument constructor carries the row id third, which the
	                     // Delete option needs.
	                     list.add(new VoiceRecordData(file, date, Id, time, duration));
	        	}while(mCursor.moveToPrevious());
	         }	
	        mDataBase.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
	        // The cursor stays open until here because its count decides between the list and the
	        // empty text.
	        if(mCursor.getCount() != 0){
	        	findViewById(R.id.textview).setVisibility(View.GONE);
	        	recordedAudioList.setVisibility(View.VISIBLE);  
	        	recordedAudioList.setAdapter(adapter);
	        }else{
	    		findViewById(R.id.textview).setVisibility(View.VISIBLE);
	    	    recordedAudioList.setVisibility(View.GONE);
	        } 
	        mCursor.close();
			
		}
		
	}
	   
    private class ListAdapter extends BaseAdapter{
    	
		private LayoutInflater mInflater;
		public ListAdapter(VoiceRecordList voiceRecordList){
			mInflater   = LayoutInflater.from(voiceRecordList);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; Delete takes the real database id from the item
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			String[] string;
			if(convertView == null){
				
				convertView     = mInflater.inflate(R.layout.voice_record_list_item, null);
				holder          = new ViewHolder();
				
				holder.name     = (TextView) convertView.findViewById(R.id.filename);
				holder.date     = (TextView) convertView.findViewById(R.id.date);
				holder.format   = (TextView) convertView.findViewById(R.id.format);
				holder.duration = (TextView) convertView.findViewById(R.id.duration);
				
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
		try {
				// Splits the path on a literal dot, and string[1] is the part after the first dot,
				// e.g. "/a/b/123.mp4" becomes ["/a/b/123", "mp4"], shown as "mp4". If there is no
				// dot, string[1] throws and the catch skips all four setText calls, so a recycled
				// row keeps its old texts.
				string = list.get(position).getFilename().split("\\.");
				holder.format.setText(string[1]);
				holder.name.setText("Audio file");
				holder.date.setText(list.get(position).getDate()+ " "+list.get(position).getTime());
				holder.duration.setText(list.get(position).getDuration());
			} 
		catch (Exception e) {
							}
			return convertView;
		}
		
		/**
		 * Cached in each row view's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder{
	        private TextView name;
	        private TextView date;
	        private TextView format;
	        private TextView duration;
		}	
	}
}
