/*
 * Robolectric tests of the "Set As" flow. A long click on a grid button or a list row opens
 * setAsDialog. Choosing a kind and pressing OK must copy the raw sound to the ringtones folder and
 * add a media row with only that kind's flag. It must also point the matching system setting at
 * that row and show a toast. Each test uses a new activity with the about dialog dismissed, and
 * afterwards deletes the saved files and any folders left empty.
 */
package us.garnelio.doodlebob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveAsTest {

	/**
	 * Where saves land; the media row's DATA must equal the file's absolute path here.
	 */
	private static final File RINGTONES = new File("/sdcard/media/audio/ringtones");
	/**
	 * SETTINGS, FLAGS and KINDS are aligned by kind index: 0 ringtone, 1 notification, 2 alarm.
	 */
	private static final String[] SETTINGS = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
	private static final String[] FLAGS = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
	private static final String[] KINDS = {"RingTone", "Notification", "Alarm"};

	private MainActivity activity;

	@Before
	public void setUp() {
		Start.host();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// It shows on this first start and would otherwise stay open alongside setAsDialog.
		activity.aboutDialog.dismiss();
	}

	@After
	public void removeWhatWasWritten() {
		// Every name the tests save.
		for (String name : new String[] {"db_bwah", "db_laugh", "db_niah", "db_sharpener"}) {
			new File(RINGTONES, name + ".mp3").delete();
		}
		// Only the folders that are left empty, which this test made.
		for (File dir = RINGTONES; dir != null; dir = dir.getParentFile()) {
			// delete fails on a non-empty folder, so the loop can go on up to the root without
			// removing shared folders.
			dir.delete();
		}
	}

	/** Chooses a row of "Set As" (none when row is -1), then presses the button. */
	private void answer(int row, int button) {
		assertTrue(activity.setAsDialog.isShowing());
		if (row >= 0) {
			ListView rows = activity.setAsDialog.getListView();
			// Checks that row in the dialog's single-choice list.
			rows.performItemClick(null, row, row);
		}
		activity.setAsDialog.getButton(button).performClick();
		// Lets work posted to the main looper by the button, such as the toast, run before
		// asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The saved sound's file, media row and system default for the given kind (0 to 2). */
	private Uri assertSaved(String name, int rawId, int kind) throws IOException {
		File file = new File(RINGTONES, name + ".mp3");
		try (InputStream raw = activity.getResources().openRawResource(rawId)) {
			// The saved file must match the raw resource byte for byte.
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		// The setting holds the media row's uri as a string.
		Uri row = Uri.parse(Settings.System.getString(activity.getContentResolver(), SETTINGS[kind]));
		try (Cursor cursor = activity.getContentResolver().query(row, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals(file.getAbsolutePath(), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
			for (int flag = 0; flag < FLAGS.length; flag++) {
				// Only the chosen kind's flag is 1; for kind 1, IS_NOTIFICATION is 1 and the other
				// two are 0.
				assertEquals(flag == kind ? 1 : 0, cursor.getInt(cursor.getColumnIndexOrThrow(FLAGS[flag])));
			}
		}
		// For example, "db_niah set as Notification".
		assertEquals(name + " set as " + KINDS[kind], ShadowToast.getTextOfLatestToast());
		return row;
	}

	@Test
	public void aChosenKindAndOkSavesTheSoundAsThatKind() throws IOException {
		activity.findViewById(R.id.b4).performLongClick();
		answer(1, AlertDialog.BUTTON_POSITIVE);
		assertSaved("db_niah", R.raw.db_niah, 1);

		ListView list = (ListView) activity.findViewById(R.id.lv);
		// Calls the list's long-click listener directly for row 23, the last row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 23, 23);
		answer(2, AlertDialog.BUTTON_POSITIVE);
		assertSaved("db_sharpener", R.raw.db_sharpener, 2);

		activity.findViewById(R.id.b3).performLongClick();
		answer(0, AlertDialog.BUTTON_POSITIVE);
		assertSaved("db_laugh", R.raw.db_laugh, 0);
	}

	@Test
	public void okWithoutARowSetsARingtoneAndSavingAgainReplacesTheRow() throws IOException {
		activity.findViewById(R.id.b1).performLongClick();
		// With no row chosen, OK must fall back to ringtone, kind 0.
		answer(-1, AlertDialog.BUTTON_POSITIVE);
		Uri first = assertSaved("db_bwah", R.raw.db_bwah, 0);

		activity.findViewById(R.id.b1).performLongClick();
		answer(-1, AlertDialog.BUTTON_POSITIVE);
		assertSaved("db_bwah", R.raw.db_bwah, 0);
		try (Cursor old = activity.getContentResolver().query(first, null, null, null, null)) {
			// The first row is gone, so saving the same file again replaced its media row instead
			// of adding a second one.
			assertEquals(0, old.getCount());
		}
	}

	@Test
	public void cancelSavesNothing() {
		activity.findViewById(R.id.b1).performLongClick();
		answer(2, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.setAsDialog.isShowing());
		assertFalse(new File(RINGTONES, "db_bwah.mp3").exists());
		// Row 2 was alarm, so the alarm setting stays unset after cancel.
		assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
	}

	@Test
	public void aFileThatCannotBeWrittenShowsTheErrorDialog() {
		// A folder placed at the file's path makes the write fail.
		assertTrue(new File(RINGTONES, "db_bwah.mp3").mkdirs());
		activity.findViewById(R.id.b1).performLongClick();
		answer(0, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.errorDialog.isShowing());
		// No success toast may appear once the save has failed.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
