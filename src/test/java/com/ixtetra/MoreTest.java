/*
 * Exercises the screens behind the More menu under Robolectric: the blocked list, voice notes and
 * their list, and contact copying, renaming and blocking. It also covers numbers blocked by hand,
 * contact search, the backup agent and number cleanup. setUp puts three device contacts in place,
 * two of which clean to the same number, and empties the static MoreActivity.blockedlist so no
 * entries carry over from another test. Helpers count rows with raw SQL against the app's tables,
 * store blocked and voice rows directly, and drive long-press menus by option index.
 */
package com.ixtetra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixtetra.TestViews.assertOpens;
import static com.ixtetra.TestViews.nextActivity;
import static com.ixtetra.TestViews.row;
import static com.ixtetra.TestViews.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private Application app;
	private RecordDB db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestContacts.device(new String[] {"Alice", "+1 (555) 010-2000"}, new String[] {"Bob", "555-010-3000"},
				new String[] {"Alice again", "+1 555 010 2000"});
		db = new RecordDB(app);
		MoreActivity.blockedlist.clear();
	}

	/**
	 * Opens the database, counts the rows the query returns, then closes both the cursor and the
	 * database. Each call stands alone, so counts can be taken between actions of screens that use
	 * the same database.
	 */
	private int count(String sql, String... args) {
		db.open();
		Cursor c = RecordDB.mDb.rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/**
	 * Stores a blocked row directly, without any screen, so a test can start with a number already
	 * blocked.
	 */
	private void block(String name, String number) {
		db.open();
		db.insertBlocked(new BlockedData(name, number));
		db.close();
	}

	@Test
	public void moreMenuOpensItsScreensAndLoadsTheBlockedList() {
		// Blocked before the screen opens, so the list that MoreActivity fills at startup must
		// already hold it.
		block("Bob", "5550103000");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, MoreActivity.blockedlist.size());
		assertEquals("5550103000", MoreActivity.blockedlist.get(0).getNumber());

		assertOpens(VoiceRecordActivity.class, more.findViewById(R.id.voice_record_btn));
		assertOpens(ContactsActivity.class, more.findViewById(R.id.block_no));
		assertOpens(VoiceRecordList.class, more.findViewById(R.id.viewAudio));
		// The buy button opens a view intent on a store page rather than a screen of the app.
		more.findViewById(R.id.buy_btn).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details"));
	}

	@Test
	public void voiceNoteIsRecordedAndSaved() throws InterruptedException {
		VoiceRecordActivity voice = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
		View start = voice.findViewById(R.id.btnStart), stop = voice.findViewById(R.id.btnStop);
		Button format = voice.findViewById(R.id.btnFormat);
		assertTrue(start.isEnabled());
		assertFalse(stop.isEnabled());
		// The default format is mp4, and option index 2 in the format dialog picks amr.
		assertEquals("Audio Format  (.mp4)", format.getText().toString());
		format.performClick();
		shadowOf(getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Audio Format  (.amr)", format.getText().toString());

		start.performClick();
		// While recording, only stop is enabled; stopping enables start again.
		assertFalse(start.isEnabled());
		assertTrue(stop.isEnabled());
		// A real second passes, so the stored duration falls within the 1 to 5 seconds the later
		// match allows.
		Thread.sleep(1000);
		stop.performClick();
		assertTrue(start.isEnabled());

		db.open();
		Cursor c = db.fetchVoiceRecordFile();
		assertEquals(1, c.getCount());
		String path = c.getString(c.getColumnIndex(RecordDB.FILENAME));
		String date = c.getString(c.getColumnIndex(RecordDB.AUDIORECORDDATE));
		assertTrue(date.matches("\\d\\d-\\d\\d-\\d{4}"));
		// Notes are stored on external storage under AudioRecorder/<date>, with a name of digits
		// and the chosen extension.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "AudioRecorder/" + date), new File(path).getParentFile());
		assertTrue(path.matches(".*/\\d+\\.amr"));
		// The time is stored on a 12-hour clock with AM or PM.
		assertTrue(c.getString(c.getColumnIndex(RecordDB.AUDIORECORDTIME)).matches("\\d\\d:\\d\\d [AP]M"));
		assertTrue(c.getString(c.getColumnIndex(RecordDB.DURATION)).matches("00:00:0[1-5]"));
		c.close();
		db.close();
	}

	@Test
	@Config(shadows = FailingRecorder.Busy.class)
	public void busyMicrophoneGivesTheButtonsBack() {
		// prepare throws here, so pressing start must show the error text and leave start enabled
		// and stop disabled.
		VoiceRecordActivity voice = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
		voice.findViewById(R.id.btnStart).performClick();
		assertEquals("Error: microphone busy", ShadowToast.getTextOfLatestToast());
		assertTrue(voice.findViewById(R.id.btnStart).isEnabled());
		assertFalse(voice.findViewById(R.id.btnStop).isEnabled());
	}

	@Test
	@Config(shadows = FailingRecorder.NothingCaptured.class)
	public void stopBeforeAnythingWasCapturedSavesNoNote() {
		// stop throws here, so no voice row must be stored and start must be usable again.
		VoiceRecordActivity voice = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
		voice.findViewById(R.id.btnStart).performClick();
		voice.findViewById(R.id.btnStop).performClick();
		assertTrue(voice.findViewById(R.id.btnStart).isEnabled());
		db.open();
		Cursor c = db.fetchVoiceRecordFile();
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	/**
	 * Creates an empty file on external storage and stores its row with a fixed time and duration,
	 * so list rows can be told apart by date alone.
	 */
	private File addVoice(String name, String date) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.createNewFile();
		db.open();
		db.insertVoiceAudioRecord(new VoiceRecordData(file.getPath(), date, "10:00 AM", "00:00:07"));
		db.close();
		return file;
	}

	/**
	 * Calls the list's long-click listener directly on a built row, runs the looper so the options
	 * dialog shows, then picks an option by index. Below, 0 plays, 1 deletes and 2 shares.
	 */
	private void longPress(ListView list, int position, int option) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		shadowOf(getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	@Test
	public void voiceListPlaysDeletesAndShares() throws IOException {
		File older = addVoice("old.3gp", "01-12-2026");
		File newer = addVoice("new.mp4", "14-12-2026");
		VoiceRecordList voices = Robolectric.buildActivity(VoiceRecordList.class).setup().get();
		shadowOf(getMainLooper()).idle();
		ListView list = voices.findViewById(R.id.recordedAudioList);
		assertEquals(2, list.getAdapter().getCount());
		// The later date is listed first, with date and time joined by a space.
		assertEquals("14-12-2026 10:00 AM", text(row(list, 0), R.id.date));
		assertEquals("00:00:07", text(row(list, 0), R.id.duration));

		longPress(list, 0, 0);
		assertEquals(AudioPlayer.class.getName(), nextActivity());
		// Play hands the file to AudioPlayer through the static Utils.Filepath.
		assertEquals(newer.getPath(), Utils.Filepath);

		longPress(list, 0, 2);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing wraps a send intent in a chooser, with the recording as a file URI stream.
		assertEquals(Uri.parse("file://" + newer.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// The file is removed from disk while its row stays, so playing it shows the deleted-file
		// toast instead of opening the player.
		older.delete();
		longPress(list, 1, 0);
		assertEquals("Corresponding file was deleted", ShadowToast.getTextOfLatestToast());

		// Delete removes both the file and its row and leaves one entry in the adapter.
		longPress(list, 0, 1);
		assertFalse(newer.exists());
		assertEquals(0, count("SELECT * FROM voice_record_table WHERE filename = ?", newer.getPath()));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void emptyVoiceListShowsItsText() {
		// With no voice rows, the empty text shows and the list is hidden.
		VoiceRecordList voices = Robolectric.buildActivity(VoiceRecordList.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, voices.findViewById(R.id.textview).getVisibility());
		assertEquals(View.GONE, voices.findViewById(R.id.recordedAudioList).getVisibility());
	}

	/**
	 * Opening this screen fills the local contact table from the device. contact_search shows no
	 * entries before it and two after.
	 */
	private ContactsActivity openContacts() {
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return contacts;
	}

	@Test
	public void contactsAreCopiedOnceAndBlockedByTheirCheckbox() {
		block("Bob", "5550103000");
		Robolectric.buildActivity(MoreActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		ContactsActivity contacts = openContacts();
		ListView list = contacts.findViewById(R.id.contact_list);
		// Three device contacts give two rows, because the two numbers that clean to the same
		// digits are stored once.
		assertEquals(2, list.getAdapter().getCount());
		// The number is stored without punctuation or spaces, with its leading country digit kept.
		assertEquals(1, count("SELECT * FROM CONTACTABLE WHERE contact_no = '15550102000'"));

		View bob = row(list, 1);
		assertEquals("Bob", text(bob, R.id.name));
		CheckBox bobBox = bob.findViewById(R.id.checkBox1);
		// A contact whose number is already blocked shows as checked when the list loads.
		assertTrue(bobBox.isChecked());
		// Unchecking deletes that number's blocked row at once.
		bobBox.performClick();
		assertEquals(0, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '5550103000'"));

		row(list, 0).findViewById(R.id.checkBox1).performClick();
		// Checking stores a blocked row with the contact's stored name and cleaned number.
		assertEquals(1, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '15550102000' AND blocked_name = 'Alice'"));
		// Checking the second contact again and unchecking the first leaves only the second one
		// blocked.
		bobBox.performClick();
		row(list, 0).findViewById(R.id.checkBox1).performClick();
		assertEquals(0, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '15550102000'"));
		assertEquals(1, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '5550103000'"));

		// Both the submit button and the blocked-contacts button lead to the blocked list.
		assertOpens(BlockedContacts.class, contacts.findViewById(R.id.submit));
		assertOpens(BlockedContacts.class, contacts.findViewById(R.id.blockedContacts));
	}

	@Test
	public void contactsFilterByNamePrefixAndRename() {
		ContactsActivity contacts = openContacts();
		ListView list = contacts.findViewById(R.id.contact_list);
		EditText search = contacts.findViewById(R.id.srch_edt);
		// The filter matches a name prefix regardless of case, so bo finds one row; no match hides
		// the list and shows the empty view.
		search.setText("bo");
		assertEquals(1, list.getAdapter().getCount());
		search.setText("zed");
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.emptyContacts).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		search.setText("");
		shadowOf(getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		View alice = row(list, 0);
		alice.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.pwd_edit);
		// Submitting an empty name sets an error on the field, and the dialog stays usable for a
		// second try.
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Enter the name", String.valueOf(name.getError()));
		name.setText("Alicia");
		dialog.findViewById(R.id.pwd_submit).performClick();
		// A rename updates both the visible row and the stored row.
		assertEquals("Alicia", text(alice, R.id.name));
		assertEquals(1, count("SELECT * FROM CONTACTABLE WHERE contact_name = 'Alicia'"));

		db.open();
		// This row is inserted after the screen loaded, so it never enters the list. Renaming the
		// filtered row must change only the contact that row shows and leave this stored name as
		// it is.
		db.insertContact(new Contact("Carl", "1030005555"));
		db.close();
		search.setText("bo");
		row(list, 0).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.pwd_edit)).setText("Bobby");
		dialog.findViewById(R.id.pwd_submit).performClick();
		search.setText("");
		shadowOf(getMainLooper()).idle();
		assertEquals("Alicia", text(row(list, 0), R.id.name));
		assertEquals("Bobby", text(row(list, 1), R.id.name));
		assertEquals(1, count("SELECT * FROM CONTACTABLE WHERE contact_name = 'Carl'"));
	}

	private BlockedContacts openBlocked() {
		BlockedContacts blocked = Robolectric.buildActivity(BlockedContacts.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return blocked;
	}

	/**
	 * Opens the add-number dialog, enters the number, submits, then runs the looper so posted work
	 * has finished.
	 */
	private void addNumber(BlockedContacts blocked, String number) {
		blocked.findViewById(R.id.blockedContacts).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_edt)).setText(number);
		dialog.findViewById(R.id.submit).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void blockedNumbersAreAddedOnceAndRemovedByLongPress() {
		// Contacts are copied first, so an added number can take its name from them.
		openContacts();
		BlockedContacts blocked = openBlocked();
		assertEquals(View.VISIBLE, blocked.findViewById(R.id.emptyContacts).getVisibility());

		addNumber(blocked, "5550103000");
		addNumber(blocked, "5559999999");
		// A blank entry adds nothing, leaving two entries.
		addNumber(blocked, "   ");
		assertEquals(2, MoreActivity.blockedlist.size());
		// A number that matches a stored contact takes its name; any other number is stored as
		// Unknown.
		assertEquals(1, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '5550103000' AND blocked_name = 'Bob'"));
		assertEquals(1, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '5559999999' AND blocked_name = 'Unknown'"));
		// Adding the same number again shows a toast and stores no second row.
		addNumber(blocked, "5550103000");
		assertEquals("Already this number added", ShadowToast.getTextOfLatestToast());
		assertEquals(2, count("SELECT * FROM BLOCKTANBLE"));

		ListView list = blocked.findViewById(R.id.contact_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// A long press and then the positive button remove the first row from both the table and
		// the static list.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, count("SELECT * FROM BLOCKTANBLE WHERE blocked_no = '5550103000'"));
		assertEquals(1, MoreActivity.blockedlist.size());
	}

	@Test
	public void contactSearchMatchesNameOrNumber() {
		contact_search empty = Robolectric.buildActivity(contact_search.class).setup().get();
		// Before any contacts are copied, the search screen has no entries and says so in a toast.
		assertEquals("Recording List is empty", ShadowToast.getTextOfLatestToast());

		openContacts();
		contact_search search = Robolectric.buildActivity(contact_search.class).setup().get();
		ListView list = search.findViewById(R.id.Search_listView);
		assertEquals(2, list.getAdapter().getCount());
		EditText field = search.findViewById(R.id.inbox_search);
		// Name matching ignores case and finds the text anywhere in the name, not only at the
		// start.
		field.setText("LIC");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Alice", text(row(list, 0), R.id.user_name));
		// Digits match anywhere in the number.
		field.setText("0103");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5550103000", text(row(list, 0), R.id.checkbox_datetime));
		field.setText("nobody");
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchTxt).getVisibility());
	}

	@Test
	public void backupAgentRegistersItsPreferences() throws Exception {
		// Reads the agent's registered helpers through reflection on BackupAgentHelper internals.
		// The key installPreferencesBackup must hold a SharedPreferencesBackupHelper whose first
		// preferences file is autocall_preferences.
		BackupAgentHelper agent = BackupAgentController.of(new Backupagent()).create().get();
		Object dispatcher = BackupAgentHelper.class.getMethod("getDispatcher").invoke(agent);
		Field helpers = dispatcher.getClass().getDeclaredField("mHelpers");
		helpers.setAccessible(true);
		Object helper = ((Map<?, ?>) helpers.get(dispatcher)).get("installPreferencesBackup");
		assertTrue(helper instanceof SharedPreferencesBackupHelper);
		Field groups = SharedPreferencesBackupHelper.class.getDeclaredField("mPrefGroups");
		groups.setAccessible(true);
		assertEquals("autocall_preferences", ((String[]) groups.get(helper))[0]);
	}

	@Test
	public void numbersAreCleanedAndMatchedExactly() {
		// Cleanup removes the plus sign, brackets, spaces and dashes but keeps the leading country
		// digit. isContactAvailable then matches exactly, so the form without that digit is not
		// found.
		assertEquals("15550102000", SplashNewActivity.removeSpecialCharacters("+1 (555) 010-2000"));
		db.open();
		db.insertContact(new Contact("Alice", "15550102000"));
		assertTrue(db.isContactAvailable("15550102000"));
		assertFalse(db.isContactAvailable("5550102000"));
		db.close();
	}
}
