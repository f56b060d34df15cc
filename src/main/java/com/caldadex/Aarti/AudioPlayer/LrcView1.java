/*
 * Parses an LRC lyrics file into time-sorted rows and shows them as a centred, scrolling list.
 * beginLoadLrc reads and sorts the rows, publishes them and the file through Globals, and tells
 * the listener whether any row was found. A private clock is started by beginLrcPlay or
 * timerSeekTo and frozen by stopLrcPlay. While it runs, mTick polls it every TICK ms to move the
 * highlighted row. A tap picks the row nearest the touch, restarts the clock at that row's time
 * and passes the row to onSeek, so the player must follow the listener to stay in step.
 */
package com.caldadex.Aarti.AudioPlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.caldadex.Aarti.Menu.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrolling lyrics of an LRC file, timed by a clock of its own that the player starts, stops and
 * seeks; the current row is highlighted in the middle, and a tapped row is handed to onSeek.
 */
public class LrcView1 extends View {

	private static final String TAG = "LrcView1";
	static final int ROW_HEIGHT_DP = 32;
	/**
	 * Poll period of the lyric clock in ms, so a row change can show up to this late.
	 */
	private static final long TICK = 100;
	// [mm:ss] or [mm:ss.xx]; tags such as [ti:...] do not match and give no row.
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

	public static class LrcRow implements Comparable<LrcRow> {
		public long time;
		public String content;

		public LrcRow(long time, String content) {
			this.time = time;
			this.content = content;
		}

		@Override
		public int compareTo(LrcRow another) {
			// Compares rather than subtracts, so the sign cannot overflow for far-apart times;
			// equal times give 0.
			return time < another.time ? -1 : (time == another.time ? 0 : 1);
		}
	}

	public interface OnLrcViewListener {
		/**
		 * curTime is the tapped row's start in ms, the same value the view's own clock was just
		 * reset to.
		 */
		void onSeek(int curTime, LrcRow row);

		/**
		 * True when the file gave at least one timed row; a read error also reports false.
		 */
		void didLrcLoad(boolean sucess);
	}

	private List<LrcRow> mRows = new ArrayList<LrcRow>();
	/**
	 * Index into mRows of the highlighted row; 0 when there are no rows.
	 */
	private int mCurRow;
	private boolean mPlaying;
	// While playing, the uptime at which the clock read 0; while stopped, the time it shows.
	private long mClock;
	private final float mRowHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLrcViewListener mListener;

	// Posted through the view, so a view that is taken out of the layout stops ticking.
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			updateRow();
			postDelayed(this, TICK);
		}
	};

	public LrcView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Normal rows use 16sp text and the current row 1.2 times that, 19.2sp.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		// Row spacing in pixels, used for both drawing and tap hit-testing: 32dp at density 2
		// gives 64px.
		mRowHeight = ROW_HEIGHT_DP * getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.WHITE);
		mPaint.setShadowLayer(2, 1, 1, Color.BLACK);
		// Copies alignment, size and shadow first, so only colour and size need overriding.
		mCurPaint.set(mPaint);
		mCurPaint.setColor(Color.YELLOW);
		mCurPaint.setTextSize(textSize * 1.2f);
	}

	public void setOnLrcViewSeekListener(OnLrcViewListener listener) {
		mListener = listener;
	}

	/**
	 * Reads on the caller's thread; the new rows replace mRows only after the whole file has been
	 * read.
	 */
	public void beginLoadLrc(File file) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					parseLine(line, rows);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Can't read " + file, e);
			// A read error drops any rows parsed before it, so the listener hears false rather
			// than getting a partial lyric.
			rows.clear();
		}
		// A line with several tags adds rows out of order, and updateRow's forward scan needs them
		// sorted; Collections.sort is stable, so equal times keep file order.
		Collections.sort(rows);
		mRows = rows;
		Globals.loadFile = file;
		Globals.mLrcRows = rows;
		// Picks the current row again against the clock as it stands, since the old index may not
		// fit the new list.
		updateRow();
		invalidate();
		if (mListener != null) {
			mListener.didLrcLoad(!rows.isEmpty());
		}
	}

	private static void parseLine(String line, List<LrcRow> rows) {
		Matcher m = TIME_TAG.matcher(line);
		List<Long> times = new ArrayList<Long>();
		int end = 0;
		// Only tags packed at the very start count: "[00:12.50][01:03]Hello" gives 12500 and 63000
		// ms, both with text "Hello", while a tag after the text ends the scan and stays in the
		// text.
		while (m.find() && m.start() == end) {
			times.add(Long.parseLong(m.group(1)) * 60000
					+ Math.round(Double.parseDouble(m.group(2)) * 1000));
			end = m.end();
		}
		// A line with no leading tag adds nothing, because times stays empty.
		String text = line.substring(end).trim();
		for (Long time : times) {
			rows.add(new LrcRow(time, text));
		}
	}

	public void beginLrcPlay() {
		// Calling this again restarts the lyrics from the top.
		timerSeekTo(0);
	}

	public void stopLrcPlay() {
		// Stores the current position in mClock, so later position() calls return it unchanged
		// until the next seek.
		mClock = position();
		mPlaying = false;
		removeCallbacks(mTick);
	}

	public void timerSeekTo(int msec) {
		// Drops any pending tick first, so repeated seeks never leave two tick chains running.
		removeCallbacks(mTick);
		// Example: a seek to 8000 at uptime 50000 stores 42000, and at uptime 53000 position()
		// reads 11000.
		mClock = SystemClock.uptimeMillis() - msec;
		mPlaying = true;
		// Runs the first tick at once so the row updates without waiting TICK ms; the tick then
		// reposts itself.
		mTick.run();
	}

	private long position() {
		return mPlaying ? SystemClock.uptimeMillis() - mClock : mClock;
	}

	private void updateRow() {
		long now = position();
		int row = 0;
		// Scans from the top on every tick and stops at the last row whose time has passed; before
		// the first row's time, row 0 is still highlighted.
		while (row + 1 < mRows.size() && mRows.get(row + 1).time <= now) {
			row++;
		}
		// Redraws only when the row changes, so ticks that change nothing cost no drawing.
		if (row != mCurRow) {
			mCurRow = row;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		// A third of the text size lowers the baseline so the current row's letters sit near the
		// vertical middle.
		float centre = getHeight() / 2f + mPaint.getTextSize() / 3;
		for (int i = 0; i < mRows.size(); i++) {
			float y = centre + (i - mCurRow) * mRowHeight;
			// Skips rows more than one row height off screen; with 64px rows on an 800px view,
			// about 7 rows on each side get drawn.
			if (y > -mRowHeight && y < getHeight() + mRowHeight) {
				canvas.drawText(mRows.get(i).content, x, y, i == mCurRow ? mCurPaint : mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRows.isEmpty()) {
			// With no lyrics, touches get the default View handling.
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Counts whole rows from the middle: on an 800px view with 64px rows, a tap at y 500
			// gives 100/64 ≈ 1.56, rounded to 2 rows below the current one; the next line clamps
			// the index into the list.
			int index = mCurRow + Math.round((event.getY() - getHeight() / 2f) / mRowHeight);
			LrcRow row = mRows.get(Math.max(0, Math.min(mRows.size() - 1, index)));
			timerSeekTo((int) row.time);
			if (mListener != null) {
				mListener.onSeek((int) row.time, row);
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets the later ACTION_UP reach
		// this method.
		return true;
	}
}
