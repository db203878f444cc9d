/*
 * Drives the app's first-run flow under Robolectric: the splash screen's routing by the terms flag
 * and stored install date, the ads screen that activates the trial, the terms-and-password dialog,
 * and the expired-trial screen. Each test first writes the Session flags or the "modeprivate"
 * preferences the app reads, then builds the activity and checks which screen it starts. The
 * static Utils.trail_boolean can outlive a single test, so setUp clears it before every run.
 */
package com.ixtetra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixtetra.TestViews.nextActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetra.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {
	/**
	 * Milliseconds in a day (24 × 60 × 60 × 1000); because it is a long, days * DAY is computed in
	 * long arithmetic.
	 */
	private static final long DAY = 86400000L;
	private Application app;
	private Session session;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		session = new Session(app);
		Utils.trail_boolean = false;
	}

	private void installedDaysAgo(int days) {
		// Backdates by whole days in the same yyyy-MM-dd form the splash stores, so 16 gives the
		// date sixteen days before today.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * DAY));
		// commit writes synchronously, so the splash built right after this reads the new date.
		app.getSharedPreferences("modeprivate", Context.MODE_PRIVATE).edit().putString("InstallDate", date).commit();
	}

	private String route() {
		Activity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		// Advances the main looper clock two seconds so whatever the splash posted has run before
		// its state is checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		// Robolectric removes the intent it returns, so each call of route sees only the screen
		// its own splash started.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashRoutesByTermsAndTrialAge() {
		session.setFirstTimeAppInstall(true);
		// A first install without accepted terms is sent to the terms screen.
		assertEquals(terms_conditions.class.getName(), route());

		session.setTermsAccepted(true);
		// With terms accepted the tabs open, and the splash has recorded today's date as the
		// install date.
		assertEquals(TabAct.class.getName(), route());
		String stored = app.getSharedPreferences("modeprivate", Context.MODE_PRIVATE).getString("InstallDate", null);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), stored);

		// Sixteen days back is past the trial, so the splash routes to the expiry screen and
		// raises the static flag.
		installedDaysAgo(16);
		assertEquals(trail_expire.class.getName(), route());
		assertTrue(Utils.trail_boolean);
	}

	@Test
	public void trialEndsAfterFifteenWholeDays() {
		session.setFirstTimeAppInstall(true);
		session.setTermsAccepted(true);
		// Fifteen days back still counts as inside the trial, which puts the cut-off between 15
		// and 16 days.
		installedDaysAgo(15);
		assertEquals(TabAct.class.getName(), route());
		// A date that cannot be parsed keeps the tabs route and leaves the flag down.
		app.getSharedPreferences("modeprivate", Context.MODE_PRIVATE).edit().putString("InstallDate", "someday").commit();
		assertEquals(TabAct.class.getName(), route());
		assertFalse(Utils.trail_boolean);
	}

	@Test
	public void adsScreenOfflineRefusesActivation() {
		// Marks the default network inactive in Robolectric's connectivity shadow, so the screen
		// sees no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		AdsScreen ads = Robolectric.buildActivity(AdsScreen.class).setup().get();
		assertEquals("You need internet connection to activate the trial app", ShadowToast.getTextOfLatestToast());
		// Offline, the trial is not activated: the first-install flag stays false and the screen
		// closes.
		assertFalse(session.getFirstTimeAppInstall());
		assertTrue(ads.isFinishing());
	}

	@Test
	public void adsScreenActivatesTrialOnceTheAdIsTapped() {
		AdsScreen ads = Robolectric.buildActivity(AdsScreen.class).setup().get();
		// Runs the messages posted during setup, such as the stub AdView's onReceiveAd, before the
		// prompt is checked.
		shadowOf(getMainLooper()).idle();
		TextView click = ads.findViewById(R.id.clickTxt);
		assertEquals(View.VISIBLE, click.getVisibility());
		assertTrue(click.getText().toString().startsWith("Please click on the ad"));

		// The banner's first child is the stub's "Ad" text; tapping it reports onPresentScreen
		// then onDismissScreen, after which the flag is set and the terms open.
		AdsScreen.adView.getChildAt(0).performClick();
		assertTrue(session.getFirstTimeAppInstall());
		assertEquals(terms_conditions.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ads.isFinishing());
	}

	private AlertDialog acceptTerms() {
		terms_conditions terms = Robolectric.buildActivity(terms_conditions.class).setup().get();
		// Pressing the button before ticking the box only shows a toast and opens no dialog.
		terms.findViewById(R.id.button1).performClick();
		assertEquals("Accept the terms and conditions", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Ticking the box and pressing again opens the password dialog, which callers then drive.
		terms.findViewById(R.id.checkBox1).performClick();
		terms.findViewById(R.id.button1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Create Security Password", shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void termsThenPasswordOpenTheTabs() {
		AlertDialog dialog = acceptTerms();
		// Submitting an empty field puts an error on it and leaves the terms unaccepted.
		dialog.findViewById(R.id.pwd_submit).performClick();
		EditText field = dialog.findViewById(R.id.pwd_edit);
		assertEquals("Enter the password", String.valueOf(field.getError()));
		assertFalse(session.getTermsAccepted());

		// A non-empty password is saved, the splash-button and terms flags are set, and the tabs
		// open.
		field.setText("1234");
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("1234", session.getUser_password());
		assertTrue(session.getSPLASHBUTTON());
		assertTrue(session.getTermsAccepted());
		assertEquals(TabAct.class.getName(), nextActivity());
	}

	@Test
	public void cancellingThePasswordStillOpensTheTabs() {
		// Cancelling stores an empty password and leaves the splash-button flag false, yet still
		// accepts the terms and opens the tabs.
		acceptTerms().findViewById(R.id.pwd_cancel).performClick();
		assertEquals("", session.getUser_password());
		assertFalse(session.getSPLASHBUTTON());
		assertTrue(session.getTermsAccepted());
		assertEquals(TabAct.class.getName(), nextActivity());
	}

	@Test
	public void expiredTrialSaysSoAndLeadsNowhere() {
		trail_expire expired = Robolectric.buildActivity(trail_expire.class).setup().get();
		TextView text = expired.findViewById(R.id.textView1);
		assertTrue(text.getText().toString().contains("trial has ended"));
		// Neither a tap on the message nor Back starts another screen; Back only finishes this
		// one.
		text.performClick();
		expired.onBackPressed();
		assertNull(shadowOf(expired).getNextStartedActivity());
		assertTrue(expired.isFinishing());
	}
}
