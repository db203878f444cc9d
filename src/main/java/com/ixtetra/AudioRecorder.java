package com.ixtetra;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Records from creation until destruction into a new file under CallService on mounted external
 * storage, otherwise under RecordService in the app's files directory.
 */
public class AudioRecorder extends Service {

	Context context;

	private int Audio_Source;
	private boolean isRecording = false;

	private int audioformat;
	private String suffix;
	private File file;

	private MediaRecorder recorder;
	private File recording;
	private File audiofile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		recorder = new MediaRecorder(); 

		if (!isRecording) {

			Context c = getApplicationContext();

			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(c);

			// Preferences hold these as strings, so a non-numeric value throws here; the defaults
			// of "1" select MIC and 3GP.
			final int audiosource = Integer.parseInt(preference.getString(
					"AUDIO_SOURCE", "1"));

			audioformat = Integer.parseInt(preference.getString(
					"AUDIO_FORMAT", "1"));

			// An unknown format leaves suffix null, and createTempFile then uses ".tmp".
			switch (audioformat) {
			case (1):
				suffix = ".3gp";
				SessionStore.SUFFIX = "3GP";
				break;
			case (2):
				suffix = ".mpg";
				SessionStore.SUFFIX = "MP4";
				break;
			case (3):
				suffix = ".amr";
				SessionStore.SUFFIX = "AMR";
				break;

			default:
				break;
			}
			// An unknown source leaves Audio_Source at its initial 0, which equals
			// AudioSource.DEFAULT.
			switch (audiosource) {
			case (0):
				Audio_Source = MediaRecorder.AudioSource.DEFAULT;
				break;
			case (1):
				Audio_Source = MediaRecorder.AudioSource.MIC;
				break;
			case (2):
				Audio_Source = MediaRecorder.AudioSource.VOICE_UPLINK;
				break;
			case (3):
				Audio_Source = MediaRecorder.AudioSource.VOICE_DOWNLINK;
				break;
			case (4):
				Audio_Source = MediaRecorder.AudioSource.VOICE_CALL;
				break;
			default:
				break;
			}
			// makeOutputFile returns null when the file cannot be created, and then no recording
			// is started.
			recording = makeOutputFile(suffix);
			if (recording == null) {
				recorder.release();
				recorder = null;
			} else {
				new StartRecord().execute();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	private void removenotify() {
		new NotificationMsg(AudioRecorder.this).cancelNotify();

	}


	/**
	 * stop() throws when nothing was captured yet; the recorder is still reset and released, and
	 * the session flag and ServiceStop are still reached.
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			isRecording = false;

			try {
				if (recorder != null) {
					try {
						recorder.stop();
					} catch (RuntimeException e) {
					}
					recorder.reset();
					recorder.release();
					recorder = null;
				}
				new SessionStore().saveService(false, AudioRecorder.this);
				new ServiceStop(AudioRecorder.this)
				.stopRecord();
			} catch (Exception e) {
			}
		}
	};

	private boolean SDcardAvail() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private File makeOutputFile(String fileSuffix) {
		String filepath;
		if (SDcardAvail()) {
			filepath = Environment
					.getExternalStorageDirectory().getPath();
			file = new File(filepath + "/CallService");

		}
		else {
			filepath = getApplicationContext().getFilesDir().getPath();
			file = new File(filepath + "/RecordService");

		}
		if (!file.exists()) {
			file.mkdirs();
		}
		// The current time in milliseconds is the name prefix; createTempFile adds random digits
		// before the suffix, so two calls in the same millisecond still get different files.
		try {
			audiofile = File.createTempFile(String.valueOf(System
					.currentTimeMillis()), fileSuffix, file);
		} catch (Exception e) {
		}
		return audiofile;
	}

	private class StartRecord extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(final Void... params) {

			String name = recording.getAbsolutePath();

			new SessionStore().saveService(true,AudioRecorder.this.getApplicationContext());

			// SetupRecorder
			if (recorder != null)
				recorder.reset();
			try {
				recorder.setAudioSource(Audio_Source);
				// audioformat is passed straight through as the OutputFormat constant: 1, 2 and 3
				// equal THREE_GPP, MPEG_4 and AMR_NB.
				recorder.setOutputFormat(audioformat);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(name);
				recorder.setAudioEncodingBitRate(8);
				recorder.setAudioSamplingRate(8000);
			} catch (Exception e) {
			}
			try {
				recorder.prepare();
			} catch (Exception e) {

				new SessionStore().saveService(false,AudioRecorder.this.getApplicationContext());
				new NotificationMsg(AudioRecorder.this).updateNotification(false); 
				recorder = null;
			}
			try {
				recorder.start();
				isRecording = true;
				SessionStore.filePath=recording;
			} catch (Exception e) {
				removenotify();
			}

			return 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The stop message is sent only while a recorder exists; if setup had set it to null, the
		// session flag is not reset here.
		if (recorder != null) {
			mhandler.sendEmptyMessage(0);
		}


	}

}
