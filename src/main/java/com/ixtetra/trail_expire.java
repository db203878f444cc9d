/*
 * Shows the trial-expired layout and nothing else; it sets no listeners and starts no other
 * screen.
 */
package com.ixtetra;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown once the free trial is over. It only says so and leads nowhere into the app.
 */
public class trail_expire extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trail);
	}
}
