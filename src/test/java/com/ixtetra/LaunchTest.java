/*
 * Checks that starting the app as the home screen launcher does, on a fresh install, leads from
 * the splash screen to AdsScreen.
 */
package com.ixtetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallOpensAdsScreen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.ixtetra");
		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class, launcher).setup().get();
		// Advances the looper two seconds, so any delayed start from the splash screen has run
		// before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String opened = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
		System.out.println("Opened screen: " + opened);
		assertEquals(AdsScreen.class.getName(), opened);
	}
}
