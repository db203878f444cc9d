/*
 * Plays one audio file on its own screen. onCreate prepares a MediaPlayer from the static
 * Utils.Filepath, starts it, and starts a once-a-second task that moves the seek bar. It then
 * wires the button to pause and resume, and user drags to seeks. onPause stops that task, releases
 * the player and closes the screen, so the player never outlives the screen going to the
 * background.
 */
package com.ixtetra;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Plays the file at Utils.Filepath, with a play/pause control and a seek bar that follows
 * playback. Leaving the screen stops and releases the player.
 */
public class AudioPlayer extends Activity {

	private MediaPlayer mPlayer;
	private Button playerControl;
	private SeekBar seekbar;
	/**
	 * Created on the main thread with the default looper, so mProgress runs on the UI thread and
	 * may touch the seek bar.
	 */
	private final Handler mHandler = new Handler();

	// Moves the seek bar along with playback once a second.
	private final Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			seekbar.setProgress(mPlayer.getCurrentPosition());
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		((TextView) findViewById(R.id.selectedfile)).setText(new File(Utils.Filepath).getName());
		playerControl = (Button) findViewById(R.id.playerControl);
		seekbar = (SeekBar) findViewById(R.id.seekbar);

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(Utils.Filepath);
			// prepare blocks until the file is ready. Any failure in setting or preparing the
			// source shows a toast and finishes before the seek bar, button or listeners are set
			// up.
			mPlayer.prepare();
		} catch (Exception e) {
			Toast.makeText(this, "Corresponding file can't be played", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The seek bar's range is the duration in milliseconds, so a progress value is a playback
		// position. A 90 s file gives a max of 90000, and progress 45000 is the midpoint.
		seekbar.setMax(mPlayer.getDuration());
		mPlayer.start();
		mHandler.post(mProgress);

		playerControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					playerControl.setText("Play");
				} else {
					mPlayer.start();
					playerControl.setText("Pause");
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek. Progress set by mProgress would otherwise seek the
				// player to where it already is, once a second.
				if (fromUser) {
					mPlayer.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removed before release, so mProgress cannot query a player that has been released.
		mHandler.removeCallbacks(mProgress);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		finish();
	}
}
