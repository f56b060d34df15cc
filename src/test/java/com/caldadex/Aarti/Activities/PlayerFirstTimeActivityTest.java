/*
 * Checks the first-run hint from start to end. With the first-run flag set, opening player 4
 * launches PlayerFirstTimeActivity, which clears the flag and ignores Back. The hint then shows
 * the zoom drawable after more than 6.5 seconds and finishes itself after more than 14. Its timer
 * runs in real time, so the test polls the wall clock instead of advancing the looper clock.
 */
package com.caldadex.Aarti.Activities;

import static com.caldadex.Aarti.PlayerHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.caldadex.Aarti.Menu.AppSettings;
import com.caldadex.Aarti.PlayerHost;
import com.caldadex.Aarti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerFirstTimeActivityTest {

	/**
	 * True only when layout_two has a background created from R.drawable.zoom; a missing
	 * background counts as not zoomed.
	 */
	private static boolean showsZoom(PlayerFirstTimeActivity hint) {
		Drawable background = hint.findViewById(R.id.layout_two).getBackground();
		return background != null && shadowOf(background).getCreatedFromResId() == R.drawable.zoom;
	}

	/** Its timer runs on a thread of its own, in real time. */
	private static long waitFor(PlayerFirstTimeActivity hint, boolean finished, long start)
			throws InterruptedException {
		// Polls every 50 ms and runs whatever the timer posted to the main looper, until the
		// condition holds or 25 seconds pass; both waits measure from the same start.
		while ((finished ? !hint.isFinishing() : !showsZoom(hint))
				&& System.currentTimeMillis() - start < 25000) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return System.currentTimeMillis() - start;
	}

	@Test
	public void firstPlayerShowsTheHintsOnce() throws InterruptedException {
		PlayerHost.hostMedia(true);
		Intent next = shadowOf(open(4).get()).getNextStartedActivity();
		assertEquals(PlayerFirstTimeActivity.class.getName(), next.getComponent().getClassName());
		long start = System.currentTimeMillis();
		PlayerFirstTimeActivity hint = Robolectric.buildActivity(PlayerFirstTimeActivity.class, next)
				.setup().get();
		assertFalse(new AppSettings(RuntimeEnvironment.getApplication()).getFirstRun());
		hint.onBackPressed();
		assertFalse(hint.isFinishing());
		assertFalse(showsZoom(hint));
		long swapped = waitFor(hint, false, start);
		assertTrue(showsZoom(hint));
		assertTrue(swapped > 6500);
		assertFalse(hint.isFinishing());
		long finished = waitFor(hint, true, start);
		assertTrue(hint.isFinishing());
		assertTrue(finished > 14000);

		// The flag is now false, so opening the player again starts no hint.
		assertNull(shadowOf(open(4).get()).getNextStartedActivity());
	}
}
