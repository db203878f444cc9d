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
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixtetra.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Activity.class, RealTabs.NoSandbox.class})
public class RecordingsTest {
	private Application app;
	private RecordDB db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestContacts.device(new String[] {"Alice", "+1 555-010-2000"});
		db = new RecordDB(app);
		Utils.ALERT_CANCEL = false;
		Utils.DeletePress = false;
	}

	private File addCall(String name, String number, String type) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "CallService");
		dir.mkdirs();
		File file = File.createTempFile("call", ".3gp", dir);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[12000]);
		out.close();
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
		db.open();
		db.insertCall(new DataRecordCall(name, number, type, "15/12/2026 9:30 AM", "01:02:03",
				file.getPath(), "3GP", "12", image.toByteArray()));
		db.close();
		return file;
	}

	private RecordedAudioList openInbox() {
		TabAct tabs = Robolectric.buildActivity(TabAct.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return (RecordedAudioList) tabs.getLocalActivityManager().getCurrentActivity();
	}

	private int rows(String table, String column, String value) {
		db.open();
		Cursor c = RecordDB.mDb.query(table, null, column + "=?", new String[] {value}, null, null, null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	private Option openOption(int position) throws IOException {
		RecordedAudioList inbox = openInbox();
		ListView list = inbox.findViewById(R.id.inbox_list);
		list.performItemClick(row(list, position), position, position);
		Intent option = shadowOf(app).getNextStartedActivity();
		assertEquals(Option.class.getName(), option.getComponent().getClassName());
		return Robolectric.buildActivity(Option.class, option).setup().get();
	}

	@Test
	public void tabsRunRecordingsAndMoreWithTheBanner() {
		ActivityController<TabAct> controller = Robolectric.buildActivity(TabAct.class).setup();
		TabAct tabs = controller.get();
		assertEquals(2, tabs.getTabHost().getTabWidget().getTabCount());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof RecordedAudioList);
		tabs.getTabHost().setCurrentTab(1);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
		assertEquals(TabAct.adView, ((android.view.ViewGroup) tabs.findViewById(R.id.advertisement)).getChildAt(0));
		controller.recreate();
		assertEquals(2, controller.get().getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void inboxLoadsWhenAContactCannotBeCopied() throws IOException {
		TestContacts.device(new String[] {"No number", null});
		addCall("Bob", "5550109999", "2");
		ListView list = openInbox().findViewById(R.id.inbox_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void inboxListsNewestFirstAndOpensTheBottomBar() throws IOException {
		addCall("5550102000", "5550102000", "1");
		addCall("Bob", "5550109999", "2");
		RecordedAudioList inbox = openInbox();
		ListView list = inbox.findViewById(R.id.inbox_list);
		assertEquals(2, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("Bob", text(newest, R.id.user_name));
		assertEquals("15/12/2026 9:30 AM", text(newest, R.id.checkbox_datetime));
		assertEquals("3GP 12KB", text(newest, R.id.fileformat));
		assertEquals(R.drawable.up_arrow, shadowOf(newest.findViewById(R.id.downArrow_Txt).getBackground()).getCreatedFromResId());
		View older = row(list, 1);
		assertEquals("Alice", text(older, R.id.user_name));
		assertEquals(R.drawable.down_arrow, shadowOf(older.findViewById(R.id.downArrow_Txt).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, inbox.findViewById(R.id.inbox_txt).getVisibility());

		View bar = inbox.findViewById(R.id.bottomlay);
		assertEquals(View.GONE, bar.getVisibility());
		inbox.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertOpens(Search.class, inbox.findViewById(R.id.searchBtn));
		assertOpens(DeleteAudioList.class, inbox.findViewById(R.id.deleteBtn));
		assertOpens(Settings.class, inbox.findViewById(R.id.settingBtn));
	}

	@Test
	public void emptyInboxShowsItsTextAndRefusesSearchAndDelete() {
		RecordedAudioList inbox = openInbox();
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.inbox_txt).getVisibility());
		inbox.findViewById(R.id.searchBtn).performClick();
		assertEquals("Inbox is empty", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		inbox.findViewById(R.id.deleteBtn).performClick();
		assertEquals("Inbox is empty", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void passwordGuardsTheRecordings() throws IOException {
		addCall("Bob", "5550109999", "2");
		Session session = new Session(app);
		session.saveUser_password("1234");
		session.setSPLASHBUTTON(true);
		ListView list = openInbox().findViewById(R.id.inbox_list);
		list.performItemClick(row(list, 0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = dialog.findViewById(R.id.pwd_edit);

		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Enter the password", String.valueOf(field.getError()));
		field.setText("9999");
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Enter the Correct Password", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		field.setText("1234");
		assertOpens(Option.class, dialog.findViewById(R.id.pwd_submit));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void optionShowsTheRecordingAndPlaysIt() throws IOException {
		File file = addCall("Bob", "5550109999", "2");
		Option option = openOption(0);
		assertEquals("Bob", text(option.getWindow().getDecorView(), R.id.user_name));
		assertEquals("15/12/2026 9:30 AM", text(option.getWindow().getDecorView(), R.id.dateTime));
		assertEquals("3GP", text(option.getWindow().getDecorView(), R.id.fileformat));
		assertEquals(3723000, Utils.MilliSec);

		option.findViewById(R.id.play_linear).performClick();
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, hint.findViewById(R.id.btn_layout).getVisibility());
		assertEquals(View.GONE, hint.findViewById(R.id.first_layout).getVisibility());
		assertOpens(AudioPlayer.class, hint.findViewById(R.id.btn_pwd_submit));

		file.delete();
		option.findViewById(R.id.play_linear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_pwd_submit).performClick();
		assertEquals("Corresponding file was deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionDeletesTheFileAndTheRow() throws IOException {
		File file = addCall("Bob", "5550109999", "2");
		Option option = openOption(0);
		option.findViewById(R.id.delete_linear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(file.exists());
		assertEquals(0, rows(RecordDB.DATABASE_TABLE, RecordDB.NUMBER, "5550109999"));
		assertTrue(option.isFinishing());
	}

	@Test
	public void optionRenamesInBothTables() throws IOException {
		addCall("5550109999", "5550109999", "1");
		Option option = openOption(0);
		option.findViewById(R.id.rename_linear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.pwd_edit);
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Enter the name", String.valueOf(name.getError()));
		name.setText("Carol");
		dialog.findViewById(R.id.pwd_submit).performClick();
		assertEquals("Carol", text(option.getWindow().getDecorView(), R.id.user_name));
		assertEquals(1, rows(RecordDB.DATABASE_TABLE, RecordDB.USER, "Carol"));
		assertEquals(1, rows(RecordDB.CONTACT_TABLE, RecordDB.CONTACT_NAME, "Carol"));
	}

	@Test
	public void optionSharesAndCallsBack() throws IOException {
		File file = addCall("Bob", "5550109999", "2");
		Option option = openOption(0);
		option.findViewById(R.id.share_linear).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file://" + file.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

		option = openOption(0);
		option.findViewById(R.id.call_linear).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5550109999"), call.getData());
	}

	@Test
	public void playerPlaysPausesSeeksAndReleases() throws Exception {
		File file = addCall("Bob", "5550109999", "2");
		Utils.Filepath = file.getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class).setup().get();
		Field field = AudioPlayer.class.getDeclaredField("mPlayer");
		field.setAccessible(true);
		MediaPlayer media = (MediaPlayer) field.get(player);
		assertEquals(file.getName(), text(player.getWindow().getDecorView(), R.id.selectedfile));
		assertTrue(media.isPlaying());

		player.findViewById(R.id.playerControl).performClick();
		assertFalse(media.isPlaying());
		player.findViewById(R.id.playerControl).performClick();
		assertTrue(media.isPlaying());

		SeekBar seek = player.findViewById(R.id.seekbar);
		assertEquals(60000, seek.getMax());
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		shadowOf(getMainLooper()).idle();
		assertTrue(media.getCurrentPosition() >= 30000);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(seek.getProgress() >= 30000);

		player.onPause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
	}

	@Test
	public void searchNarrowsByNamePrefixAndOpensOption() throws IOException {
		addCall("Bob", "5550109999", "2");
		addCall("alice", "5550102000", "1");
		RecordedAudioList inbox = openInbox();
		inbox.findViewById(R.id.searchBtn).performClick();
		Search search = Robolectric.buildActivity(Search.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = search.findViewById(R.id.Search_listView);
		assertEquals(2, list.getAdapter().getCount());

		((EditText) search.findViewById(R.id.inbox_search)).setText("AL");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("alice", text(row(list, 0), R.id.user_name));
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(Option.class.getName(), nextActivity());
		assertEquals("5550102000", Utils.Number);

		((EditText) search.findViewById(R.id.inbox_search)).setText("zed");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchTxt).getVisibility());
	}

	private DeleteAudioList openDelete() {
		RecordedAudioList inbox = openInbox();
		inbox.findViewById(R.id.deleteBtn).performClick();
		return Robolectric.buildActivity(DeleteAudioList.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void deleteRemovesTheCheckedRecordings() throws IOException {
		File kept = addCall("Bob", "5550109999", "2");
		File gone = addCall("Carol", "5550108888", "1");
		DeleteAudioList delete = openDelete();
		ListView list = delete.findViewById(R.id.delete_listView);
		row(list, 0).findViewById(R.id.inbox_checkBox1).performClick();
		delete.findViewById(R.id.inbox_delete).performClick();
		assertFalse(gone.exists());
		assertTrue(kept.exists());
		assertEquals(0, rows(RecordDB.DATABASE_TABLE, RecordDB.USER, "Carol"));
		assertEquals(1, rows(RecordDB.DATABASE_TABLE, RecordDB.USER, "Bob"));
	}

	@Test
	public void deleteAllRemovesEveryRecording() throws IOException {
		File first = addCall("Bob", "5550109999", "2");
		File second = addCall("Carol", "5550108888", "1");
		DeleteAudioList delete = openDelete();
		delete.findViewById(R.id.delete_checkBox).performClick();
		delete.findViewById(R.id.inbox_delete).performClick();
		assertFalse(first.exists());
		assertFalse(second.exists());
		assertEquals(0, rows(RecordDB.DATABASE_TABLE, RecordDB.NUMBER, "5550109999"));
		assertEquals(0, rows(RecordDB.DATABASE_TABLE, RecordDB.NUMBER, "5550108888"));
	}

	@Test
	public void renameMatchesTrailingDigits() {
		db.open();
		db.insertContact(new Contact("Old", "+919876543210"));
		db.insertContact(new Contact("Other", "5551234"));
		db.updateContactName("New", "09876543210");
		db.close();
		assertEquals(1, rows(RecordDB.CONTACT_TABLE, RecordDB.CONTACT_NAME, "New"));
		assertEquals(1, rows(RecordDB.CONTACT_TABLE, RecordDB.CONTACT_NAME, "Other"));
	}
}
