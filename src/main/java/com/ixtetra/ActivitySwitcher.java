/*
 * Slides a view fully off the left edge of the screen, then calls back so the caller can start the
 * next screen once the slide is over. animationOut builds a translation as wide as the display and
 * passes its end event to the given listener.
 */
package com.ixtetra;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a screen's container out to the left before the next activity starts.
 */
public class ActivitySwitcher {

	private static final long DURATION = 300;

	public interface AnimationFinishedListener {
		void onAnimationFinished();
	}

	@SuppressWarnings("deprecation")
	public static void animationOut(View container, WindowManager windowManager,
			final AnimationFinishedListener listener) {
		// The distance is the display width in pixels, so the view ends just off screen. For
		// example, a 1080 px display moves it from 0 to -1080.
		int width = windowManager.getDefaultDisplay().getWidth();
		TranslateAnimation slide = new TranslateAnimation(0, -width, 0, 0);
		slide.setDuration(DURATION);
		// Keeps the view at its end position, so it does not jump back into sight before the next
		// screen covers it.
		slide.setFillAfter(true);
		slide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// A null listener is allowed; the slide then runs with nothing to call.
				if (listener != null) {
					listener.onAnimationFinished();
				}
			}
		});
		container.startAnimation(slide);
	}
}
