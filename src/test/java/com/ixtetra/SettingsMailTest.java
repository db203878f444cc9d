package com.ixtetra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixtetra.mailsender.Mail;
import com.ixtetra.mailsender.MailSenderActivity;
import com.ixtetra.mailsender.ZipUtility;
import com.ixtetra.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class SettingsMailTest {
	private Application app;
	private SharedPreferences prefs;
	private Session session;
	private GreenMail smtp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		session = new Session(app);
		TestContacts.device();
	}

	@After
	public void tearDown() {
		if (smtp != null) {
			smtp.stop();
			for (String key : new String[] {"host", "port", "socketFactory.port", "socketFactory.class", "auth"}) {
				System.clearProperty("mail.smtp." + key);
			}
		}
	}

	private Settings openSettings() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	private void click(Settings settings, String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == settings.findPreference(key)) {
				screen.onItemClick(null, null, i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	private void choose(Settings settings, String key, int item) {
		click(settings, key);
		shadowOf(getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(getMainLooper()).idle();
	}

	private boolean checked(Settings settings, String key) {
		return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
	}

	private File writeFile(File dir, String name, String text) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		return file;
	}

	private List<String> zipEntries(java.io.InputStream in) throws IOException {
		List<String> names = new ArrayList<String>();
		ZipInputStream zip = new ZipInputStream(in);
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
		Collections.sort(names);
		return names;
	}

	@Test
	public void automaticAndShakeStayOpposite() {
		Settings settings = openSettings();
		assertTrue(checked(settings, Settings.PREF_RECORD_CALLS));
		click(settings, Settings.PREF_RECORD_CALLS);
		assertFalse(checked(settings, Settings.PREF_RECORD_CALLS));
		assertTrue(checked(settings, Settings.SHAKE_SENSIT));
		click(settings, Settings.SHAKE_SENSIT);
		assertFalse(checked(settings, Settings.SHAKE_SENSIT));
		assertTrue(checked(settings, Settings.PREF_RECORD_CALLS));
		assertTrue(prefs.getBoolean(Settings.PREF_RECORD_CALLS, false));
	}

	@Test
	public void audioListsSaveWhatTheRecorderReads() {
		Settings settings = openSettings();
		choose(settings, Settings.PREF_AUDIO_FORMAT, 2);
		choose(settings, Settings.PREF_AUDIO_SOURCE, 4);
		assertEquals("3", prefs.getString(Settings.PREF_AUDIO_FORMAT, null));
		assertEquals("4", prefs.getString(Settings.PREF_AUDIO_SOURCE, null));
		Robolectric.buildService(AudioRecorder.class).create();
		assertEquals("AMR", SessionStore.SUFFIX);
		assertTrue(SessionStore.filePath.getName().endsWith(".amr"));
	}

	@Test
	public void changingThePasswordNeedsTheOldOne() {
		session.saveUser_password("1234");
		Settings settings = openSettings();
		click(settings, Settings.CHANGE_PASS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText old = dialog.findViewById(R.id.pwd_edit);
		EditText fresh = dialog.findViewById(R.id.old_pwd);
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Enter the old password", String.valueOf(old.getError()));
		old.setText("0000");
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Enter the  new password", String.valueOf(fresh.getError()));
		fresh.setText("5678");
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("old password doesn't match", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", session.getUser_password());
		old.setText("1234");
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("5678", session.getUser_password());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void mailDialogSubscribesAndUnsubscribes() {
		Settings settings = openSettings();
		click(settings, Settings.MAIL_SEND);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("me@home.example");
		dialog.findViewById(R.id.radio2).performClick();
		dialog.findViewById(R.id.submit_btn).performClick();
		assertEquals("me@home.example", session.getUser_email());
		assertEquals("MONTHLY", session.getEmailSubscription());
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		click(settings, Settings.MAIL_SEND);
		assertEquals("Uncheck", session.getEmailSubscription());
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	private Object field(Object owner, String name) throws Exception {
		Field f = TimeService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void timeServiceSchedulesTheStoredPeriodOrNothing() throws Exception {
		session.setEmailSubscription("DAILY");
		TimeService daily = Robolectric.buildService(TimeService.class).create().get();
		assertEquals(86400000L, field(daily, "time"));
		assertTrue(field(daily, "timer") != null);
		daily.onDestroy();

		session.setEmailSubscription("Uncheck");
		TimeService off = Robolectric.buildService(TimeService.class).create().get();
		assertNull(field(off, "timer"));
	}

	@Test
	public void bootStartsTheSchedule() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void startSmtp() {
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		String port = String.valueOf(smtp.getSmtp().getPort());
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", port);
		System.setProperty("mail.smtp.socketFactory.port", port);
		System.setProperty("mail.smtp.socketFactory.class", "javax.net.SocketFactory");
		System.setProperty("mail.smtp.auth", "false");
	}

	@Test
	public void backupIsZippedAndMailed() throws Exception {
		startSmtp();
		File folder = new File(Environment.getExternalStorageDirectory(), "CallService");
		writeFile(folder, "a.3gp", "first call");
		writeFile(folder, "b.3gp", "second call");
		session.saveUser_email("me@home.example");

		Robolectric.buildActivity(MailSenderActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		assertEquals("Email was sent successfully.", ShadowToast.getTextOfLatestToast());
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("me@home.example", mails[0].getAllRecipients()[0].toString());
		Multipart parts = (Multipart) mails[0].getContent();
		Part zip = parts.getBodyPart(1);
		assertEquals("CallService.zip", zip.getFileName());
		assertEquals(java.util.Arrays.asList("a.3gp", "b.3gp"), zipEntries(zip.getInputStream()));
	}

	@Test
	public void noSavedAddressSendsNothing() throws Exception {
		startSmtp();
		writeFile(new File(Environment.getExternalStorageDirectory(), "CallService"), "a.3gp", "call");
		Robolectric.buildActivity(MailSenderActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		assertEquals("Email was not sent.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	@Test
	public void mailRefusesAMissingSubject() throws Exception {
		Mail mail = new Mail("user", "secret");
		mail.setToAddresses("me@home.example");
		mail.setFromAddress("sender@mail.example");
		mail.setMailBody("body");
		assertFalse(mail.send());
	}

	@Test
	public void zipHoldsFilesInSubfolders() throws IOException {
		File folder = new File(app.getFilesDir(), "zipme");
		writeFile(folder, "top.txt", "1");
		writeFile(new File(folder, "sub"), "deep.txt", "2");
		File zip = new File(app.getFilesDir(), "out.zip");
		ZipUtility.zipDirectory(folder, zip);
		assertEquals(java.util.Arrays.asList("sub/deep.txt", "top.txt"), zipEntries(new java.io.FileInputStream(zip)));
	}
}
