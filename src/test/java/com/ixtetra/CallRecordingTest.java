/*
 * Drives call recording end to end under Robolectric. A test broadcasts an outgoing call, moves
 * the shadow telephony state to off-hook, and later back to idle. It plays the system's part for
 * the recorder service, then checks the rows in the recording database and the tickers of posted
 * notifications. setUp puts one device contact in place and accepts the terms. Other tests cover
 * blocked numbers, failing microphones, shake-started recording, notification settings, the
 * duration format and number lookup.
 */
package com.ixtetra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.ixtetra.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
	private Application app;
	private ShadowTelephonyManager telephony;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		notifications = app.getSystemService(NotificationManager.class);
		TestContacts.device(new String[] {"Alice", "+1 555-010-2000"});
		new Session(app).setTermsAccepted(true);
		// This listener is static, so it is cleared to keep each test from starting with a
		// listener left over from an earlier one.
		ListenToCallState.phoneListener = null;
	}

	/**
	 * Sends the outgoing-call broadcast with the number and runs the main looper before the state
	 * changes, so receivers have handled the number by the time the call goes off-hook.
	 */
	private void offHook(String number) {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		shadowOf(getMainLooper()).idle();
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
	}

	/** Plays the system's part for a started recorder: creates it, hangs up, destroys it. */
	private void recordAndHangUp() {
		// Takes the next entry from the started-service queue, so each use of this helper expects
		// one new recorder start since the last check.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AudioRecorder.class.getName(), started.getComponent().getClassName());
		ServiceController<AudioRecorder> recorder = Robolectric.buildService(AudioRecorder.class, started).create();
		hangUp();
		assertEquals(AudioRecorder.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		recorder.destroy();
		// Advances the main looper three seconds, so work posted with a delay after the hang-up
		// has run before a test counts rows.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void hangUp() {
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
	}

	private int calls() {
		Cursor rows = new RecordDB(app).open().fetchAllCalls();
		int count = rows.getCount();
		rows.close();
		return count;
	}

	/**
	 * Ticker of the most recent notification, or null when none has been posted. A notification
	 * without a ticker gives the text null through String.valueOf.
	 */
	private String tickerOfLast() {
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).tickerText);
	}

	@Test
	public void outgoingCallIsRecordedAndStored() {
		offHook("5550102000");
		assertEquals("Recording..", tickerOfLast());
		recordAndHangUp();

		Cursor row = new RecordDB(app).open().fetchAllCalls();
		assertEquals(1, row.getCount());
		assertEquals("Alice", row.getString(row.getColumnIndex(RecordDB.USER)));
		assertEquals("5550102000", row.getString(row.getColumnIndex(RecordDB.NUMBER)));
		// An outgoing call is stored with call type 1.
		assertEquals("1", row.getString(row.getColumnIndex(RecordDB.CALLTYPE)));
		assertTrue(row.getString(row.getColumnIndex(RecordDB.DURATION)).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(row.getString(row.getColumnIndex(RecordDB.DATE)).matches("\\d\\d/\\d\\d/\\d{4} .*"));
		String path = row.getString(row.getColumnIndex(RecordDB.FILE_PATH));
		// Call recordings are kept in a folder named CallService.
		assertEquals("CallService", new File(path).getParentFile().getName());
		assertEquals("3GP", row.getString(row.getColumnIndex(RecordDB.FILE_FORMAT)));
		// The recorder under Robolectric writes no audio bytes, so the stored size is 0.
		assertEquals("0", row.getString(row.getColumnIndex(RecordDB.SIZE)));
		assertTrue(row.getBlob(row.getColumnIndex(RecordDB.IMAGE)).length > 0);
		row.close();
		// After the hang-up, the last notice is the one about the finished file, not the recording
		// notice.
		assertEquals("You have received on Recording file", tickerOfLast());
	}

	@Test
	public void blockedNumberIsNotRecorded() {
		// A first call to an unlisted number is recorded, so the count starts at 1. After the
		// number is blocked, its call starts no service and the count stays at 1.
		offHook("5550109999");
		recordAndHangUp();
		new RecordDB(app).open().insertBlocked(new BlockedData("Alice", "5550102000"));
		offHook("5550102000");
		assertNull(shadowOf(app).getNextStartedService());
		hangUp();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, calls());
	}

	@Test
	public void eachCallBroadcastLeavesOneListenerThatStopsOnHangUp() {
		offHook("5550109999");
		// An extra phone-state broadcast arrives during the first call. The count of 2 after two
		// calls shows it led to no extra stored row.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(getMainLooper()).idle();
		recordAndHangUp();
		offHook("5550102000");
		recordAndHangUp();
		assertEquals(2, calls());
	}

	@Test
	@Config(shadows = FailingRecorder.Busy.class)
	public void busyMicrophoneRecordsNothingAndClearsTheNotice() {
		offHook("5550102000");
		// Only create is run, without a hang-up. With prepare throwing, the session's service flag
		// must stay false and the recording notice must be gone.
		Robolectric.buildService(AudioRecorder.class, shadowOf(app).getNextStartedService()).create();
		assertFalse(new SessionStore().getService(app));
		assertNull(tickerOfLast());
	}

	@Test
	@Config(shadows = FailingRecorder.NothingCaptured.class)
	public void recorderThatCapturedNothingIsStillReleased() {
		// stop throws here, yet after the hang-up and destroy the service flag must read false.
		offHook("5550102000");
		recordAndHangUp();
		assertFalse(new SessionStore().getService(app));
	}

	@Test
	public void shakeStartsRecordingWhenAutomaticRecordingIsOff() {
		// With automatic recording off, an off-hook call starts only ShakeService, not the
		// recorder.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Settings.PREF_RECORD_CALLS, false).commit();
		SensorManager sensors = app.getSystemService(SensorManager.class);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);

		offHook("5550102000");
		Intent shake = shadowOf(app).getNextStartedService();
		assertEquals(ShakeService.class.getName(), shake.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		// Runs create and one start command, as the system would after startService.
		Robolectric.buildService(ShakeService.class, shake).create().startCommand(0, 1);

		// Five identical readings differ by 0 from one to the next, so they must start nothing.
		for (int i = 0; i < 5; i++) {
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {0, 9.8f, 0}).build());
		}
		assertNull(shadowOf(app).getNextStartedService());

		// Alternating x between 15 and -15 makes each reading differ from the one before by 15 or
		// 30 m/s^2, the sharp back-and-forth that the steady readings lack.
		for (int i = 0; i < 4; i++) {
			float x = i % 2 == 0 ? 15 : -15;
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, 9.8f, 0}).build());
		}
		// The flag must be set after the shake, and recordAndHangUp then finds the recorder as the
		// next started service.
		assertTrue(ShakeService.SHAKE_Service);
		recordAndHangUp();
		assertEquals(1, calls());
	}

	@Test
	public void nothingIsRecordedBeforeTermsAreAccepted() {
		// With the terms not accepted, an off-hook call starts no service and stores nothing.
		new Session(app).setTermsAccepted(false);
		offHook("5550102000");
		assertNull(shadowOf(app).getNextStartedService());
		hangUp();
		assertEquals(0, calls());
	}

	@Test
	public void notificationSettingsSilenceTheirNotices() {
		// With both the recording indicator and the notification message turned off, no notice
		// appears at the start or after the hang-up, while the call is still stored.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(Settings.RECORD_INDICATOR, false)
				.putBoolean(Settings.NOTIFICATION_MSG, false).commit();
		offHook("5550102000");
		assertNull(tickerOfLast());
		recordAndHangUp();
		assertEquals(1, calls());
		assertNull(tickerOfLast());
	}

	@Test
	public void durationIsFormattedAsHoursMinutesSeconds() throws Exception {
		// Start 1000 and end 1000 + 3725999 ms span 3725.999 s. The whole 3725 s are 1 h 2 min 5
		// s, so the text is 01:02:05 and the leftover 999 ms are dropped.
		new SessionStore().setStartTime(1000);
		new SessionStore().setEndTime(1000 + 3725999);
		// GetDuration is reached through reflection with access checks off. Its result is read
		// from the static SessionStore.DURATION, not from a return value.
		Method getDuration = ServiceStop.class.getDeclaredMethod("GetDuration");
		getDuration.setAccessible(true);
		getDuration.invoke(new ServiceStop(app));
		assertEquals("01:02:05", SessionStore.DURATION);
	}

	@Test
	public void checkContactMatchesTrailingDigitsOrGivesTheNumberBack() {
		// A stored number that shares its trailing digits with the query matches, even with
		// different leading digits, so the contact's name comes back. A query matching no stored
		// number comes back unchanged.
		RecordDB db = new RecordDB(app).open();
		db.insertContact(new Contact("Bob", "919876543210"));
		assertEquals("Bob", db.checkContact("09876543210"));
		db.insertContact(new Contact("Dan", "4451234777"));
		assertEquals("5551234", db.checkContact("5551234"));
	}
}
