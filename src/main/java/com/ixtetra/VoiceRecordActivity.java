/*
 * Records microphone audio into a folder per day under external storage and stores each finished
 * recording's path, date, time and duration as a row through RecordDB. Start creates, configures
 * and starts a MediaRecorder in the chosen format, and Stop stops and releases it, works out the
 * elapsed time between the two button presses and inserts the row. The format dialog changes
 * currentFormat, which indexes output_formats and file_exts together. The buttons are toggled so
 * that Start and Format are off while Stop is on, and the other way round.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VoiceRecordActivity extends Activity {
	private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";  
	private MediaRecorder recorder = null;
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";     
    private static final String AUDIO_RECORDER_FILE_EXT_AMR = ".amr";      
	/**
	 * Index into output_formats, file_exts and the dialog labels at the same time; 0 selects
	 * MPEG_4 with ".mp4".
	 */
	private int currentFormat = 0;
	/**
	 * The order here must match file_exts and the labels in displayAlertDialog, because the same
	 * index picks from all three.
	 */
	private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,
			MediaRecorder.OutputFormat.THREE_GPP,MediaRecorder.OutputFormat.AMR_NB };
	private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP4,
			AUDIO_RECORDER_FILE_EXT_3GP,AUDIO_RECORDER_FILE_EXT_AMR };
	
    private RecordDB mDataBase;
    private String audiofile;
	/**
	 * Set from the clock when Start is clicked; end_time is read only after a successful stop, and
	 * GetDuration turns the difference into text.
	 */
	private long start_time;
	private long end_time;
	private String duration;
	private String date;
	private String Time;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record);
        mDataBase= new RecordDB(this);

		setButtonHandlers();
		// Opens in the not-recording state, so only Start and Format can be pressed.
		enableButtons(false);
		setFormatButtonCaption();
		
		Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf				= new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1               = new SimpleDateFormat("HH:mm a");
        
		// Taken once when the activity is created, so every recording made in this activity gets
		// the same date folder and the same date and time in its row.
		date  = sdf.format(c.getTime());
		Time  = sdf1.format(c.getTime());
    }

	private void setButtonHandlers() {
		findViewById(R.id.btnStart).setOnClickListener(btnClick);
		findViewById(R.id.btnStop).setOnClickListener(btnClick);
		findViewById(R.id.btnFormat).setOnClickListener(btnClick);
	}

	private void enableButton(int id, boolean isEnable) {
		findViewById(id).setEnabled(isEnable);
	}

	/**
	 * One flag drives all three buttons, so Start and Stop are never enabled together.
	 */
	private void enableButtons(boolean isRecording) {
		enableButton(R.id.btnStart, !isRecording);
		enableButton(R.id.btnFormat, !isRecording);
		enableButton(R.id.btnStop, isRecording);
	}

	private void setFormatButtonCaption() {
		((Button) findViewById(R.id.btnFormat)).setText("Audio Format  ("
				+ file_exts[currentFormat] + ")");
	}

	@SuppressWarnings("deprecation")
	private String getFilename() {
		String filepath = Environment.getExternalStorageDirectory().getPath();
		// The folder is named by the dd-MM-yyyy date, for example <external>/AudioRecorder/<date>,
		// and it is created when missing.
		File file = new File(filepath + "/" + AUDIO_RECORDER_FOLDER, date);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The file name is the current time in milliseconds plus the extension for the chosen
		// format, so two recordings never share a name unless they start in the same millisecond.
		return (file.getAbsolutePath() + "/"+ System.currentTimeMillis() + file_exts[currentFormat]);
	}

	private void startRecording() {
		try{
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The output format follows the user's choice, but the next line always sets the AMR_NB
		// encoder whatever the format is.
		recorder.setOutputFormat(output_formats[currentFormat]);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		// Kept in a field so that stopRecording can delete the file and the Stop handler can store
		// its path.
		audiofile = getFilename();
		recorder.setOutputFile(audiofile);
		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(infoListener);
		// MediaRecorder requires this order: source, format, encoder and output file before
		// prepare(), and prepare() before start().
		recorder.prepare();
		recorder.start();
		}
		catch(IOException | RuntimeException e){
			// A failure cancels the notification, frees the recorder and puts the buttons back, so
			// no Stop follows for a file that was never recorded.
			removenotify();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			enableButtons(false);
			Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	private void removenotify(){
		NotificationMsg notify = new NotificationMsg(this);
		notify.cancelNotify();
	}
	
	/**
	 * Returns false only when stop() throws, after deleting the empty file. It returns true when
	 * there is no recorder at all.
	 */
	private boolean stopRecording() {
		boolean recorded = true;
		if (null != recorder) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Nothing was captured yet, e.g. Stop right after Start, so the file holds no recording.
				recorded = false;
				new File(audiofile).delete();
			}
			// reset and release run whether or not stop succeeded, so the recorder is always
			// freed.
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		return recorded;
	}
	/**
	 * Only shows the error codes; recording is not stopped here.
	 */
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			Toast.makeText(VoiceRecordActivity.this,
					"Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
		}
	};

	private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			Toast.makeText(VoiceRecordActivity.this,"Warning: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnStart: {
					Toast.makeText(VoiceRecordActivity.this,"Start Recording", Toast.LENGTH_SHORT).show();
				    // The clock is read before the recorder is set up, so the stored duration
				    // includes setup time.
				    start_time = System.currentTimeMillis();
					// The buttons flip before recording starts; if startRecording fails, its catch
					// flips them back.
					enableButtons(true);
					startRecording();
					break;
				}
				case R.id.btnStop: {
					Toast.makeText(VoiceRecordActivity.this,"Stop Recording", Toast.LENGTH_SHORT).show();

					enableButtons(false);
					// No database row is written for a recording that captured nothing.
					if (!stopRecording()) {
						break;
					}
					end_time = System.currentTimeMillis();
					GetDuration();
					
					mDataBase.open();
					mDataBase.insertVoiceAudioRecord(new VoiceRecordData(audiofile,date, Time, duration));
					mDataBase.close();
					break;
				}
				case R.id.btnFormat: {
					displayAlertDialog();
					break;
				}
			}
		}
	};
	
	private void displayAlertDialog(){
        AlertDialog.Builder alert= new AlertDialog.Builder(this);
        final String[] formats= new String[] { "MPEG 4", "3GPP", "AMR_NB"};
        alert.setTitle("Chosse audio format").setSingleChoiceItems(formats, currentFormat , new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    currentFormat= which;
                    setFormatButtonCaption();
                    dialog.dismiss();
                }
        }).show();
	}
	
	/**
	 * Splits whole seconds into zero-padded H:M:S. For example, 3,725,000 ms gives 3725 s, hour 1
	 * and remainder 125, then min 2 and sec 5, so the result is "01:02:05". From 100 hours up, the
	 * hour part has three digits.
	 */
	private void GetDuration(){
	    long totalSec = (end_time-start_time)/1000;
	    long hour 	  = totalSec/3600; 
	    long sec 	  = totalSec-(3600*hour);
	    long min      = sec/60;
	    sec           = sec - (60*min);
	
	    String H      = String.valueOf(hour); 
	    String M      = String.valueOf(min); 
	    String S	  = String.valueOf(sec);
	    
	    if(hour < 10)
	    	H           = "0"+H;
		  
	    if(min < 10)
	    	M           = "0"+M;
		  
	    if(sec < 10)
	    	S           = "0"+S;
		  
	    duration      = H+":"+M+":"+S;
	}
	  
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// stop() throws if nothing was captured yet; that case is ignored and the recorder is still
		// released. No database row is written when leaving this way.
		if (null != recorder) {
			try{
				recorder.stop();
			}catch(RuntimeException e){
			}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}
}
