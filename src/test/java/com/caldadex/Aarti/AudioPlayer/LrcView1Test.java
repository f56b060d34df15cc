/*
 * Tests LrcView1 in two ways: tapping lyric rows in a running player seeks the song, and parsing a
 * file fills Globals.mLrcRows and reports to the listener. load writes the text to a temporary
 * file, hands it to a fresh view and collects each didLrcLoad flag. The assertions made right
 * after beginLoadLrc rely on the load finishing and calling back before it returns.
 */
package com.caldadex.Aarti.AudioPlayer;

import static com.caldadex.Aarti.PlayerHost.open;
import static com.caldadex.Aarti.PlayerHost.tapLyrics;
import static com.caldadex.Aarti.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldadex.Aarti.Activities.PlayerActivity;
import com.caldadex.Aarti.Menu.Globals;
import com.caldadex.Aarti.PlayerHost;
import com.caldadex.Aarti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LrcView1Test {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void touchingALyricRowSeeksTheSongToIt() {
		PlayerHost.hostMedia(false);
		PlayerActivity activity = open(4).get();
		PlayerHost.idle(1000);
		// Converts the row height from dp to pixels, so the taps land one or two rows from the
		// centre row at any density.
		float rowHeight = LrcView1.ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
		tapLyrics(activity, 2 * rowHeight);
		assertEquals("0:08", text(activity, R.id.songCurrentDurationLabel));
		tapLyrics(activity, -rowHeight);
		assertEquals("0:04", text(activity, R.id.songCurrentDurationLabel));
	}

	private List<Boolean> load(String lrc) throws IOException {
		File file = File.createTempFile("test", ".lrc", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		out.write(lrc.getBytes("UTF-8"));
		out.close();
		final List<Boolean> loaded = new ArrayList<Boolean>();
		LrcView1 view = new LrcView1(context, null);
		view.setOnLrcViewSeekListener(new LrcView1.OnLrcViewListener() {
			@Override
			public void onSeek(int curTime, LrcView1.LrcRow row) {
			}

			@Override
			public void didLrcLoad(boolean sucess) {
				// Each flag is kept in call order, so List.of(true) also proves exactly one
				// callback.
				loaded.add(sucess);
			}
		});
		view.beginLoadLrc(file);
		assertEquals(file, Globals.loadFile);
		return loaded;
	}

	@Test
	public void rowsComeFromEachTimeTagInTimeOrder() throws IOException {
		// The [ti:...] tag and the untagged line give no rows, and the double-tagged line gives
		// one trimmed row per tag. Rows are sorted by time: 00:01 → 1000, 00:02.25 → 2250, 01:10.5
		// → 60000 + 10000 + 500 = 70500.
		assertEquals(List.of(true), load("[ti:Aarti]\n[01:10.5][00:02.25] Jai Dev \nno tag\n[00:01]धुन\n"));
		assertEquals(3, Globals.mLrcRows.size());
		assertEquals(1000, Globals.mLrcRows.get(0).time);
		assertEquals("धुन", Globals.mLrcRows.get(0).content);
		assertEquals(2250, Globals.mLrcRows.get(1).time);
		assertEquals("Jai Dev", Globals.mLrcRows.get(1).content);
		assertEquals(70500, Globals.mLrcRows.get(2).time);
		assertEquals("Jai Dev", Globals.mLrcRows.get(2).content);

		// A file with no time tags reports false and leaves no rows, so each load replaces the
		// earlier rows.
		assertEquals(List.of(false), load("[ti:Aarti]\nno tag\n"));
		assertTrue(Globals.mLrcRows.isEmpty());
	}
}
