/*
 * Robolectric shadows for MediaRecorder that fail on purpose, chosen per test with @Config. Busy
 * makes prepare throw, and NothingCaptured makes stop throw. Every other call keeps
 * ShadowMediaRecorder's behaviour.
 */
package com.ixtetra;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Microphones that fail as a device's can: one that is busy, one that stops before it captured anything. */
public class FailingRecorder {
	@Implements(MediaRecorder.class)
	public static class Busy extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			// The voice note screen shows this message in its error toast, which MoreTest checks.
			throw new IllegalStateException("microphone busy");
		}
	}

	@Implements(MediaRecorder.class)
	public static class NothingCaptured extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed");
		}
	}
}
