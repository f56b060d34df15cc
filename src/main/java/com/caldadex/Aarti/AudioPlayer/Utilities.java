/*
 * Stateless helpers whose results depend only on their arguments.
 */
package com.caldadex.Aarti.AudioPlayer;

/**
 * Conversions between a song's milliseconds, the time labels and the 0..100 progress bar.
 */
public class Utilities {

	/**
	 * "m:ss", or "h:mm:ss" from an hour up.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		// 3725000 ms gives 1 h, 2 min and 5 s, shown as "1:02:05"; 65000 ms gives "1:05".
		long hours = milliseconds / 3600000;
		long minutes = (milliseconds % 3600000) / 60000;
		long seconds = (milliseconds % 60000) / 1000;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The share of the song played, 0 to 100; 0 while the length is unknown.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		// Capping at the total keeps the result at most 100; 30100 of 60000 truncates to 50.
		return (int) (Math.min(currentDuration, totalDuration) * 100 / totalDuration);
	}

	/**
	 * Turns a percentage of the song back into milliseconds.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		// The long product avoids int overflow for long songs; 50 of 60000 gives 30000.
		return (int) ((long) progress * totalDuration / 100);
	}
}
