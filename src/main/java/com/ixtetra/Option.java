/*
 * Shows the details of one recording and offers play, delete, rename, share and call actions on
 * it. All details come from static fields on Utils. onCreate loads the font, looks up the views,
 * fills them from Utils and then wires the buttons. Play, delete and share act on the file at
 * Utils.Filepath. Delete also removes the database row whose id is parsed from Utils.ID, and call
 * and rename use the number from Utils.Number. The Play hint dialog and the rename dialog both use
 * the alertdialog field, and each click replaces it with the dialog that click creates.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.ActivitySwitcher.AnimationFinishedListener;

import java.io.File;

public class Option extends Activity {

	private TextView mUserTxt,mDateTxt,mFormatTxt,mInOutTxt;
	private LinearLayout PlayBtn,DeleteBtn,renameBtn,ShareBtn,CallBtn; 
	private TextView playTxt,deleteTxt,shareTxt,callTxt,titleTxt;
	private ImageView mUserImg;
	/**
	 * Used only by the delete confirmation; opened and closed around the single delete.
	 */
	public RecordDB mDB = null;
	/**
	 * Holds whichever dialog was created most recently, so the button listeners dismiss the dialog
	 * that is showing.
	 */
	AlertDialog alertdialog;
	boolean dontboolean = false;
	private Typeface myriadpro;
	private RecordDB mDataBase;
	/**
	 * Copied from Utils.Number in setCallerDetails; the rename dialog uses it as the contact key.
	 */
	private String renameNumber = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The font must be loaded before initialize, which applies it to the text views. initialize
		// must run before setCallerDetails and BtnActions, which use the views it looks up.
		super.onCreate(savedInstanceState);
		myriadpro = Typeface.createFromAsset(getAssets(), "font/MyriadProRegular.otf");
		mDB = new RecordDB(this);
		initialize();
		setCallerDetails();
		BtnActions();
	}
	
	private void BtnActions() {
		// Reuses the activity_pwd layout as a hint dialog: the password field and first layout are
		// hidden, leaving the hint text and the btn_layout buttons.
		PlayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Play audio file
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(Option.this);
				LayoutInflater inflater = getLayoutInflater();
				View convertView = inflater.inflate(R.layout.activity_pwd, null);
				dialog.setView(convertView);
				
				EditText pwd = (EditText) convertView.findViewById(R.id.pwd_edit);
				pwd.setVisibility(View.GONE);
				
				Button ok_btn = (Button) convertView.findViewById(R.id.btn_pwd_submit);
				Button cancel_btn = (Button) convertView.findViewById(R.id.btn_pwd_cancel);
				TextView text = (TextView) convertView.findViewById(R.id.pwd_txt);
				LinearLayout btn_layout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
				LinearLayout frst_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
				btn_layout.setVisibility(View.VISIBLE);
				frst_layout.setVisibility(View.GONE);
				text.setText("If you have a probleam with the recording, please try to record with a different audio source, which you can configure in the setting tab."
						+ "Try to record with speaker on or off, until you find the best combination for your phone."
						+ "For example you can try Audio Source->VOICE_CALL and speaker on");

				ok_btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		
						// The intent carries no extras, so this existence check on Utils.Filepath
						// is the only test before the player opens. If the file is missing, a
						// toast appears and the dialog stays open.
						File f = new File(Utils.Filepath);
						if(f.isFile()){
							Intent playIntent = new Intent(getApplicationContext(), AudioPlayer.class);
							startActivity(playIntent);
							alertdialog.dismiss();
						}
						else
							Toast.makeText(getApplicationContext(), "Corresponding file was deleted", Toast.LENGTH_SHORT).show();		
					}
				});
				cancel_btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						alertdialog.dismiss();
						// Cancel closes the dialog, but the flag it sets changes every later Play
						// click, as the check below describes.
						Utils.ALERT_CANCEL = true;
					}
				});
				
				// When ALERT_CANCEL is already set, the dialog is still created and shown here and
				// then dismissed right away below.
				alertdialog = dialog.create();
				alertdialog.show();
				
				// Once Cancel has been pressed, Utils.ALERT_CANCEL stays true. Every later Play
				// click then closes the hint dialog right away and goes straight to the player.
				if(Utils.ALERT_CANCEL) {
					alertdialog.dismiss();
					File f = new File(Utils.Filepath);
					if(f.isFile()){
						Intent playIntent = new Intent(getApplicationContext(), AudioPlayer.class);
						startActivity(playIntent);
						alertdialog.dismiss();
					}
					else
						Toast.makeText(getApplicationContext(), "Corresponding file was deleted", Toast.LENGTH_SHORT).show();
				}	
			}
		});
		
		DeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete_alert();				
			}
		});
		
		renameBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
						showDialog();				
			}
		});
		
		ShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_SUBJECT, "Auto Call Recorder - Voice file");
				share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ixtetra");
				share.setType("audio/mp3");
				share.putExtra(Intent.EXTRA_STREAM,	Uri.parse("file://" + Utils.Filepath));
				startActivity(Intent.createChooser(share, "Share sound"));
				finish();
			}
		});
		
		CallBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call to Utils.Number directly, with no dialer
				// confirmation, and needs the CALL_PHONE permission; this screen then finishes.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + Utils.Number));
				startActivity(callIntent);
				finish();
			}
		});
	}
	
	public void initialize() {
		setContentView(R.layout.option);
		mUserImg = (ImageView) findViewById(R.id.profileImg);
		mUserTxt=(TextView)findViewById(R.id.user_name);
		mDateTxt=(TextView)findViewById(R.id.dateTime);
		mFormatTxt=(TextView)findViewById(R.id.fileformat);
		mInOutTxt=(TextView)findViewById(R.id.income);
		PlayBtn=(LinearLayout)findViewById(R.id.play_linear);
		DeleteBtn=(LinearLayout)findViewById(R.id.delete_linear);
		ShareBtn=(LinearLayout)findViewById(R.id.share_linear);
		CallBtn=(LinearLayout)findViewById(R.id.call_linear);
		renameBtn=(LinearLayout)findViewById(R.id.rename_linear);
		playTxt=(TextView)findViewById(R.id.playTxt);
		deleteTxt=(TextView)findViewById(R.id.deleteTxt);
		shareTxt=(TextView)findViewById(R.id.shareTxt);
		callTxt=(TextView)findViewById(R.id.callTxt);
		titleTxt=(TextView)findViewById(R.id.titleTxt);
		
		// mInOutTxt gets no typeface because setCallerDetails only sets an arrow background on it.
		mUserTxt.setTypeface(myriadpro);
		mDateTxt.setTypeface(myriadpro);
		mFormatTxt.setTypeface(myriadpro);
		playTxt.setTypeface(myriadpro);
		deleteTxt.setTypeface(myriadpro);
		shareTxt.setTypeface(myriadpro);
		callTxt.setTypeface(myriadpro);
		titleTxt.setTypeface(myriadpro);
		
		// A second RecordDB instance, used only by the rename dialog; deletion goes through mDB
		// from onCreate.
		mDataBase = new RecordDB(this);
	}
	
	 
	  /**
	   * Starts AudioPlayer only after ActivitySwitcher has animated the container out.
	   * FLAG_ACTIVITY_NO_ANIMATION stops the system transition from running on top of that
	   * animation.
	   */
	  protected void animatedStartPlayerActivity(){

	      final Intent intent=new Intent(getApplicationContext(),AudioPlayer.class);	         
		  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		  ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(), new AnimationFinishedListener(){
	     @Override
		  public void onAnimationFinished(){
		   startActivity(intent);
	  }
	 });  
		
	}
	  
	  protected void delete_alert() {
		
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setMessage("Do you want to delete the file?");
        // Not cancelable, so only Yes or No can close the confirmation.
        adb.setCancelable(false);
        adb.setPositiveButton("Yes",new 
        		DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog,int which) {
		            // delete the record and the associated files
		            	 File file = new File(Utils.Filepath); 
		           		 boolean  deleted = file.delete();
		           		 // If Utils.ID is not a decimal integer, parseInt throws here, after the
		           		 // file has already been deleted but before the database is touched.
		           		 int item=Integer.parseInt(Utils.ID);
						 mDB.open();
						 // The row is removed whether or not the file deletion succeeded; only the
						 // toast and Utils.DeletePress depend on that result.
						 mDB.delete_byrow(item);
						 mDB.close();
					        		
		           		if(deleted){
							Utils.DeletePress=true;
							Toast.makeText(Option.this, "File was Deleted", Toast.LENGTH_SHORT).show();
		           		}
							// Finishes in every case once Yes is chosen, returning to the previous
							// screen.
							finish();	            	 
         }
        });
        adb.setNegativeButton("No",new 
        		DialogInterface.OnClickListener() {  
	        	   @Override
	        	   public void onClick(DialogInterface dialog,int which) {
	        		    dialog.cancel(); 
	        	   }
        });
        AlertDialog alert=adb.create();
        alert.show();
	}
	
	private void setCallerDetails() {
		mUserImg.setImageBitmap(Utils.mBitmap);
		mUserTxt.setText(Utils.User);
		mDateTxt.setText(Utils.Date);
		mFormatTxt.setText(Utils.Filetype);
		renameNumber = Utils.Number;
		// Calltype 2 shows the up arrow; any other value shows the down arrow.
		if (Utils.Calltype == 2)
			mInOutTxt.setBackgroundResource(R.drawable.up_arrow);
		else
			mInOutTxt.setBackgroundResource(R.drawable.down_arrow);
		
		// Turns an H:M:S duration into milliseconds in Utils.MilliSec. For example, "0:01:05"
		// gives 0*3600 + 1*60 + 5 = 65 seconds, stored as 65000. A null string, fewer than three
		// parts or a non-numeric part throws inside the try, and Utils.MilliSec keeps its previous
		// value.
		try {
			String[] time = Utils.Duration.split(":");
			int hour = Integer.parseInt(time[0]);
			int min = Integer.parseInt(time[1]);
			int sec = Integer.parseInt(time[2]);
			int total = min * 60 + sec + hour * 3600;
			Utils.MilliSec = total * 1000;
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Reuses the activity_pwd layout as a rename prompt. It binds pwd_submit and pwd_cancel, a
	 * different button pair from the btn_pwd_submit and btn_pwd_cancel used by the Play hint.
	 */
	public void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View convertView = inflater.inflate(R.layout.activity_pwd, null);
		dialog.setView(convertView);
		dialog.setTitle("Rename Contact");

		TextView txt = (TextView) convertView.findViewById(R.id.pwd_txt);
		txt.setText("Enter Your Name Here..");
		final EditText nameEdit = (EditText) convertView.findViewById(R.id.pwd_edit);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT );			
		Button ok_btn = (Button) convertView.findViewById(R.id.pwd_submit);
		Button cancel_btn = (Button) convertView.findViewById(R.id.pwd_cancel);
		
		
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
		
		ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();				
				// Input that is empty or only whitespace trims to length 0 and gets an inline
				// error, and the dialog stays open.
				if(name.length()<=0){
					nameEdit.setError("Enter the name");	
				} else {
					alertdialog.dismiss();
					mDataBase.open();
					// If no contact exists for the number, one is inserted first so the update
					// below has a row to change; after an insert, the update writes the same name
					// again.
					if(!mDataBase.isContactAvailable(renameNumber)) {
						Contact c = new Contact(name,renameNumber);
						mDataBase.insertContact(c);
					}
					mDataBase.updateContactName(name, renameNumber);
					// Only this screen's label changes; Utils.User still holds the old name.
					mUserTxt.setText("" + name);
					mDataBase.close();
				}

			}
		});
		
		// create an alert dialog
		alertdialog = dialog.create();
		alertdialog.show();
	}
	 
}
