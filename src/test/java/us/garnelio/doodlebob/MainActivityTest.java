/*
 * Robolectric tests of MainActivity's screen: button labels and layout, the grid and list switch,
 * the about dialog, tapping to play, and releasing the player on pause. Before each test, setUp
 * registers the host media store and media info. It also records each MediaPlayer the app creates
 * in player, so the assertions always look at the newest one. assertPlaying then checks which raw
 * sound that player was given and that it has started.
 */
package us.garnelio.doodlebob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The 24 grid button ids; button i must show lvArray[i], the label of list row i.
	 */
	private static final int[] BUTTONS = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8,
			R.id.b9, R.id.b10, R.id.b11, R.id.b12, R.id.b13, R.id.b14, R.id.b15, R.id.b16, R.id.b17, R.id.b18,
			R.id.b19, R.id.b20, R.id.b21, R.id.b22, R.id.b23, R.id.b24};

	/**
	 * Overwritten on every creation, so after a pause and resume it holds the replacement player,
	 * not the first one.
	 */
	private MediaPlayer player;

	@Before
	public void setUp() {
		Start.host();
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		// A played resource is known by its place in the resource package.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
	}

	private void assertPlaying(MainActivity activity, int rawId) throws IOException {
		try (AssetFileDescriptor sound = activity.getResources().openRawResourceFd(rawId)) {
			// The expected source is built the same way from a freshly opened descriptor, which
			// differs from the activity's, so equality rests on the start offsets alone.
			assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()),
					shadowOf(player).getDataSource());
		}
		// Checked after the source so that a sound that was set but never started fails here.
		assertEquals(State.STARTED, shadowOf(player).getState());
	}

	/**
	 * Inflates a fresh RoboMenu on each call; a test that needs title and icon changes to show on
	 * one item must keep that item, as the switch test does.
	 */
	private static MenuItem menuItem(MainActivity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	@Test
	public void startShowsTheGridOfLabelsAndAboutOnTheFirstStartOnly() {
		// setup() runs create, start and resume and lays the window out, so widths and line counts
		// are real.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Soundboard", activity.getSupportActionBar().getTitle().toString());
		assertEquals("Switch to List", menuItem(activity, R.id.action_switch).getTitle().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sv).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lv).getVisibility());
		int width = activity.getWindow().getDecorView().getWidth();
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = (Button) activity.findViewById(BUTTONS[i]);
			assertEquals(activity.lvArray[i], button.getText().toString());
			// Each button must fit inside the window's width and keep its label on one line.
			assertTrue(button.getRight() <= width);
			assertEquals(1, button.getLineCount());
		}
		assertTrue(activity.aboutDialog.isShowing());

		// Robolectric keeps stored app state within one test, so this second launch is not the
		// first start. Each new test starts fresh, which is why the other tests find the dialog
		// showing.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(again.aboutDialog.isShowing());
	}

	@Test
	public void aTapOnAButtonOrARowPlaysItsSound() throws IOException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.b5).performClick();
		assertPlaying(activity, R.raw.db_niah2);

		ListView list = (ListView) activity.findViewById(R.id.lv);
		// Position 23 is the last row; the click reaches the list's listener even while the list
		// is GONE.
		list.performItemClick(null, 23, 23);
		assertPlaying(activity, R.raw.db_sharpener);
	}

	@Test
	public void switchShowsTheListThenTheGridAndStopsTheSound() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuItem item = menuItem(activity, R.id.action_switch);
		// A sound is started first so the switch has something to stop.
		activity.findViewById(R.id.b1).performClick();

		activity.onOptionsItemSelected(item);
		assertEquals(State.STOPPED, shadowOf(player).getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lv).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sv).getVisibility());
		assertEquals("Switch to Grid", item.getTitle().toString());
		// The icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.ic_grid, shadowOf(item.getIcon()).getCreatedFromResId());

		activity.onOptionsItemSelected(item);
		assertEquals(View.GONE, activity.findViewById(R.id.lv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sv).getVisibility());
		assertEquals("Switch to List", item.getTitle().toString());
		assertEquals(R.drawable.ic_list, shadowOf(item.getIcon()).getCreatedFromResId());
	}

	@Test
	public void aboutOpensTheAboutDialogAndItsOkClosesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.aboutDialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the dismissal posted to the main looper before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.aboutDialog.isShowing());

		activity.onOptionsItemSelected(menuItem(activity, R.id.action_about));
		assertTrue(activity.aboutDialog.isShowing());
	}

	@Test
	public void pauseReleasesThePlayerAndResumeMakesANewOneThatPlays() throws IOException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The player created during setup; it is kept because player is replaced on resume.
		MediaPlayer first = player;
		activity.findViewById(R.id.b1).performClick();

		controller.pause();
		// END means the player was released, not just stopped.
		assertEquals(State.END, shadowOf(first).getState());

		controller.resume();
		assertNotSame(first, player);
		activity.findViewById(R.id.b2).performClick();
		assertPlaying(activity, R.raw.db_matingcall);
	}
}
