/*
 * Robolectric tests of the player screen, opened through PlayerHost.open with a song id. They
 * drive the song, bell, repeat and language controls and advance time with idle. They check the
 * private MediaPlayer fields, button icons, labels, the lyric rows published in Globals, the saved
 * language, notifications and cache files. The saved language lives in AppSettings and carries
 * over between opens within a test, so the order of saveLanguage calls matters.
 */
package com.caldadex.Aarti.Activities;

import static com.caldadex.Aarti.PlayerHost.idle;
import static com.caldadex.Aarti.PlayerHost.lyrics;
import static com.caldadex.Aarti.PlayerHost.open;
import static com.caldadex.Aarti.PlayerHost.tapLyrics;
import static com.caldadex.Aarti.PlayerHost.text;
import static com.caldadex.Aarti.PlayerHost.weight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldadex.Aarti.Menu.AppSettings;
import com.caldadex.Aarti.Menu.Globals;
import com.caldadex.Aarti.PlayerHost;
import com.caldadex.Aarti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppSettings settings = new AppSettings(context);

	@Before
	public void setUp() {
		PlayerHost.hostMedia(false);
	}

	/**
	 * Reads a private MediaPlayer field by name: "mp" for the song and "mpBell" for the bell.
	 */
	private static MediaPlayer player(PlayerActivity activity, String name) {
		return ReflectionHelpers.getField(activity, name);
	}

	/**
	 * Returns the drawable resource id the view's background was created from, so icons can be
	 * compared by id.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void click(PlayerActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void eachIdPlaysItsSongWithTitleImageAndLyrics() {
		// Language 1 selects English lyrics, so each song's first lyric row equals its English
		// title.
		settings.saveLanguage(1);
		// Each row holds the id, the raw audio resource, the title and the background drawable; id
		// 99 plays Hanuman Chalisa just like id 4.
		Object[][] songs = {
				{ 0, R.raw.sai_aarti, "Sai Aarti", R.drawable.sai },
				{ 1, R.raw.om_jai_jagdish_hare, "Om Jai Jagadish Hare", R.drawable.vishnu1 },
				{ 2, R.raw.gayatri_mantra, "Gayatri Mantra", R.drawable.gayatrima1 },
				{ 3, R.raw.jai_ganesh_deva, "Ganesha Aarti", R.drawable.ganesh6 },
				{ 4, R.raw.hanuman_chalisa, "Hanuman Chalisa", R.drawable.hanuman2 },
				{ 5, R.raw.om_jai_shiv_omkara, "Shiv Aarti", R.drawable.shiva2 },
				{ 6, R.raw.jai_ambe_gauri, "Ambe Maa Aarti", R.drawable.maa4 },
				{ 22, R.raw.vishnu_stuti, "Vishnu Stuti", R.drawable.vishnu1 },
				{ 42, R.raw.ganesh_dhun, "Ganesha Stuti", R.drawable.ganesh6 },
				{ 52, R.raw.aarti_kije_hanuman_lalla_ki, "Hanuman Aarti", R.drawable.hanuman2 },
				{ 62, R.raw.maha_mrutonjay, "Maha Mrutyonjay Mantra", R.drawable.shiva2 },
				{ 72, R.raw.sarva_mangal_maanglye, "Sarv Mangal Maanglye", R.drawable.maa4 },
				{ 99, R.raw.hanuman_chalisa, "Hanuman Chalisa", R.drawable.hanuman2 } };
		for (Object[] song : songs) {
			PlayerActivity activity = open((Integer) song[0]).get();
			MediaPlayer mp = player(activity, "mp");
			assertTrue(mp.isPlaying());
			assertEquals(song[1], shadowOf(mp).getSourceResId());
			assertEquals(song[2], text(activity, R.id.songTitle));
			assertEquals(song[3], background(activity.findViewById(R.id.songBg)));
			// The lyric file begins with the title line, so row 0 carries the title.
			assertEquals(song[2], Globals.mLrcRows.get(0).content);
		}
		settings.saveLanguage(0);
		open(52);
		// Language 0 loads the other lyric set; for id 0 the first row is the same in both sets.
		assertEquals("हनुमान आरती", Globals.mLrcRows.get(0).content);
		open(0);
		assertEquals("Sai Aarti", Globals.mLrcRows.get(0).content);
		// Opening songs reads the saved language without changing it.
		assertEquals(0, settings.getLanguage());

		PlayerActivity activity = open(4).get();
		// 2100 ms floors to "0:02", and the total label shows a 60000 ms length.
		idle(2100);
		assertEquals("0:02", text(activity, R.id.songCurrentDurationLabel));
		assertEquals("1:00", text(activity, R.id.songTotalDurationLabel));
		idle(28000);
		// At 30100 ms of 60000, 30100 * 100 / 60000 truncates to 50.
		assertEquals(50, ((SeekBar) activity.findViewById(R.id.songProgressBar)).getProgress());
	}

	@Test
	public void pauseStopsAndHidesTheLyricsAndResumeResyncsThem() {
		PlayerActivity activity = open(4).get();
		MediaPlayer mp = player(activity, "mp");
		idle(5000);
		// Play toggles: pausing stops the song, hides the lyrics and switches to the play icon.
		click(activity, R.id.btnPlay);
		assertFalse(mp.isPlaying());
		assertEquals(View.GONE, lyrics(activity).getVisibility());
		assertEquals(R.drawable.btn_play, background(activity.findViewById(R.id.btnPlay)));
		// Five paused seconds must not move the song forward.
		idle(5000);
		click(activity, R.id.btnPlay);
		assertTrue(mp.isPlaying());
		assertEquals(View.VISIBLE, lyrics(activity).getVisibility());
		assertEquals(R.drawable.btn_pause, background(activity.findViewById(R.id.btnPlay)));
		idle(4000);
		// 9 s into the song: the lyric clock, stopped while paused, shows the row of 8 s.
		tapLyrics(activity, 0);
		assertEquals("0:08", text(activity, R.id.songCurrentDurationLabel));

		// Past the end with repeat off, the song stops, and play then starts it again from near
		// zero.
		idle(60000);
		assertFalse(mp.isPlaying());
		click(activity, R.id.btnPlay);
		assertTrue(mp.isPlaying());
		assertTrue(mp.getCurrentPosition() < 1000);
	}

	@Test
	public void repeatRestartsTheSongElseThePlayerResets() {
		ActivityController<PlayerActivity> controller = open(4);
		PlayerActivity activity = controller.get();
		MediaPlayer mp = player(activity, "mp");
		// Repeat switches on with a toast and a focused icon.
		click(activity, R.id.btnRepeat);
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_repeat_focused, background(activity.findViewById(R.id.btnRepeat)));
		// 61 s covers the 60 s song, which wraps to its start and keeps playing.
		idle(61000);
		assertTrue(mp.isPlaying());
		assertTrue(mp.getCurrentPosition() < 2000);
		idle(5000);
		// Pausing and resuming bring the lyric clock back in step with the song, so the tapped row
		// matches the song's position after the wrap.
		click(activity, R.id.btnPlay);
		click(activity, R.id.btnPlay);
		tapLyrics(activity, 0);
		assertEquals("0:04", text(activity, R.id.songCurrentDurationLabel));

		click(activity, R.id.btnRepeat);
		assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_repeat, background(activity.findViewById(R.id.btnRepeat)));
		// The bell is switched on before leaving, so the later checks see it stop along with the
		// song.
		click(activity, R.id.btnBell);
		// One notification is counted after the screen is paused and resumed.
		controller.pause().resume();
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(manager).size());
		// With repeat off the song ends, and the player, lyrics, bell and notification all return
		// to rest.
		idle(60000);
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.btn_play, background(activity.findViewById(R.id.btnPlay)));
		assertEquals(View.GONE, lyrics(activity).getVisibility());
		assertFalse(player(activity, "mpBell").isPlaying());
		assertEquals(R.drawable.bell5, background(activity.findViewById(R.id.btnBell)));
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void bellRingsInALoopAndFollowsTheSong() {
		PlayerActivity activity = open(4).get();
		View btnBell = activity.findViewById(R.id.btnBell);
		click(activity, R.id.btnBell);
		// After 3 s the bell is still playing.
		idle(3000);
		MediaPlayer bell = player(activity, "mpBell");
		assertTrue(bell.isPlaying());
		assertTrue(((AnimationDrawable) btnBell.getBackground()).isRunning());
		click(activity, R.id.btnPlay);
		assertFalse(bell.isPlaying());
		assertEquals(R.drawable.bell5, background(btnBell));
		click(activity, R.id.btnPlay);
		// The bell restarts only after posted work runs, hence the short idle.
		idle(100);
		assertTrue(bell.isPlaying());
		assertTrue(((AnimationDrawable) btnBell.getBackground()).isRunning());
		click(activity, R.id.btnBell);
		assertFalse(bell.isPlaying());
		assertEquals(R.drawable.bell5, background(btnBell));
	}

	/**
	 * The language button shows a QuickAction popup; item is the index of its TextView, and the
	 * popup must close after the click.
	 */
	private static void chooseLanguage(PlayerActivity activity, int item) {
		click(activity, R.id.btnLanguage);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((LinearLayout) popup.getContentView()).getChildAt(item).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void languageSwapsTheLyricsAndIsSaved() {
		PlayerActivity activity = open(4).get();
		// With language 0 the loaded lyric file's name starts with "subH".
		assertTrue(Globals.loadFile.getName().startsWith("subH"));
		chooseLanguage(activity, 1);
		assertEquals("English Selected.", ShadowToast.getTextOfLatestToast());
		assertEquals("Hanuman Chalisa", Globals.mLrcRows.get(0).content);
		assertEquals(1, settings.getLanguage());

		activity = open(4).get();
		File english = Globals.loadFile;
		assertTrue(english.getName().startsWith("subE"));
		int toasts = ShadowToast.shownToastCount();
		chooseLanguage(activity, 1);
		// Choosing the language already in use shows no toast and keeps the same file loaded.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(english, Globals.loadFile);
		chooseLanguage(activity, 0);
		assertEquals("हनुमान चालीसा", Globals.mLrcRows.get(0).content);
		assertEquals(0, settings.getLanguage());
	}

	@Test
	public void leavingThePlayerPostsANotificationBackToIt() {
		ActivityController<PlayerActivity> controller = open(42);
		controller.pause();
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Pausing posts notification 114 with the custom layout, whose text is the song title.
		Notification notification = shadowOf(manager).getNotification(114);
		assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
		View shown = notification.contentView.apply(context, new FrameLayout(context));
		assertEquals("Ganesha Stuti",
				((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
		// Tapping the notification reopens PlayerActivity with the same song id.
		Intent back = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PlayerActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(42, back.getIntExtra("ID", -1));

		manager.cancelAll();
		controller.resume();
		// A finishing activity posts no notification when paused.
		controller.get().finish();
		controller.pause();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void leavingReleasesThePlayersAndDeletesTheLyricFiles() {
		ActivityController<PlayerActivity> controller = open(4);
		PlayerActivity activity = controller.get();
		click(activity, R.id.btnBell);
		// Two files sit in the cache directory while the song and bell are loaded.
		assertEquals(2, context.getCacheDir().list().length);
		// Destroying the screen releases both players and empties the cache directory.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity, "mp")).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity, "mpBell")).getState());
		assertEquals(0, context.getCacheDir().list().length);
		// Runs callbacks still queued after destroy, so one that throws fails this test.
		idle(1000);
	}

	@Test
	public void exitFromTheMenuClosesTheCarousel() {
		PlayerActivity activity = open(4).get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The Exit item sends the carousel intent with CLEAR_TOP.
		activity.onOptionsItemSelected(menu.findItem(R.id.exit));
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoverFlowActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// A carousel started by that intent finishes at once, which closes the app.
		assertTrue(Robolectric.buildActivity(CoverFlowActivity.class, exit).setup().get()
				.isFinishing());
	}

	private static int orientation(Activity activity) {
		return ((LinearLayout) activity.findViewById(R.id.mainLayout)).getOrientation();
	}

	@Test
	public void eachScreenRelaysItsLayoutOnRotation() {
		// Carousel, player and first-run screen, each built through resume.
		List<ActivityController<? extends Activity>> screens = List.of(
				Robolectric.buildActivity(CoverFlowActivity.class).setup(), open(4),
				Robolectric.buildActivity(PlayerFirstTimeActivity.class).setup());
		// Cancels the first-run screen's timer so it does not fire during the test.
		ReflectionHelpers.<Timer>getField(screens.get(2).get(), "timer").cancel();
		RuntimeEnvironment.setQualifiers("+land");
		for (ActivityController<? extends Activity> screen : screens) {
			Activity before = screen.get();
			// The instance stays the same after the change: each screen handles rotation itself
			// and lays itself out again instead of being recreated.
			assertSame(before, screen.configurationChange().get());
		}
		assertEquals(View.GONE, screens.get(0).get().findViewById(R.id.adView).getVisibility());
		assertEquals(0.3f, weight(screens.get(0).get(), R.id.layout_one), 0);
		assertEquals(LinearLayout.HORIZONTAL, orientation(screens.get(1).get()));
		assertEquals(0.7f, weight(screens.get(1).get(), R.id.layout_one), 0);
		assertEquals(LinearLayout.HORIZONTAL, orientation(screens.get(2).get()));

		// Back in portrait, the same screens must return to their portrait layout.
		RuntimeEnvironment.setQualifiers("+port");
		for (ActivityController<? extends Activity> screen : screens) {
			screen.configurationChange();
		}
		assertEquals(View.VISIBLE, screens.get(0).get().findViewById(R.id.adView).getVisibility());
		assertEquals(0.4f, weight(screens.get(0).get(), R.id.layout_one), 0);
		assertEquals(LinearLayout.VERTICAL, orientation(screens.get(1).get()));
		assertEquals(0.35f, weight(screens.get(1).get(), R.id.layout_one), 0);
		assertEquals(LinearLayout.VERTICAL, orientation(screens.get(2).get()));
	}
}
