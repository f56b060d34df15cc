/*
 * Checks how Utilities formats times and converts between positions and progress percentages both
 * ways.
 */
package com.caldadex.Aarti.AudioPlayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

	private final Utilities utils = new Utilities();

	@Test
	public void timerShowsMinutesAndHoursFromAnHourUp() {
		assertEquals("0:00", utils.milliSecondsToTimer(0));
		// 65999 ms truncates to 65 seconds, shown as 1:05.
		assertEquals("1:05", utils.milliSecondsToTimer(65999));
		assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
	}

	@Test
	public void progressIsAPercentageAndBack() {
		assertEquals(50, utils.getProgressPercentage(30000, 60000));
		// A zero total gives 0 instead of failing.
		assertEquals(0, utils.getProgressPercentage(0, 0));
		assertEquals(30000, utils.progressToTimer(50, 60000));
		assertEquals(35640000, utils.progressToTimer(99, 36000000));
	}
}
