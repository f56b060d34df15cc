/*
 * Shared helpers for the Robolectric tests. hostMedia must run before open, because it installs
 * the media info each ShadowMediaPlayer looks up and stores the first-run flag the player reads.
 * open builds and fully sets up PlayerActivity, idle advances the main looper's clock, and the
 * view helpers read or tap widgets.
 */
package com.caldadex.Aarti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldadex.Aarti.Activities.PlayerActivity;
import com.caldadex.Aarti.Menu.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The host's part of a player: the device's decoder, which makes every song a minute long and
 * the temple bell two seconds, and the intent with the "ID" that the carousel sends.
 */
public final class PlayerHost {

	public static void hostMedia(boolean firstRun) {
		// Built from the package and the raw resource id. Only a source equal to this URI gets
		// 2000 ms; every other gets 60000, and both prepare with no delay.
		final DataSource bell = DataSource.toDataSource("android.resource://com.caldadex.Aarti/"
				+ R.raw.temple_bell_fast);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
				ds.equals(bell) ? 2000 : 60000, 0));
		new AppSettings(RuntimeEnvironment.getApplication()).saveFirstRun(firstRun);
	}

	public static ActivityController<PlayerActivity> open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		return Robolectric.buildActivity(PlayerActivity.class, intent.putExtra("ID", id)).setup();
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static View lyrics(PlayerActivity activity) {
		return ((ViewGroup) activity.findViewById(R.id.songSubs)).getChildAt(0);
	}

	public static void tapLyrics(PlayerActivity activity, float belowCentre) {
		View view = lyrics(activity);
		// The offset is measured from the view's vertical centre: with a height of 400,
		// belowCentre -50 taps at y = 150.
		float y = view.getHeight() / 2f + belowCentre;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same time and point make a tap, not a drag; idle(100) then runs what
		// the tap posted.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
		idle(100);
	}

	public static float weight(Activity activity, int id) {
		return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
