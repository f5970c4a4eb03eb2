package com.dorvetra.util;

/**
 * Text forms of times for the inset audio cards.
 */
public class FormatUtil {

	/**
	 * A duration in seconds as "hh:mm:ss" with the parts asked for: hours, minutes, seconds (two
	 * digits each). Without hours the minutes hold the whole hours too, so 3725 s with (false,
	 * true, true) gives "62:05".
	 */
	public static String formatDuration(long duration, boolean withHours, boolean withMinutes, boolean withSeconds) {
		if (duration < 0)
			duration = 0;
		long hours = duration / 3600;
		long minutes = withHours ? (duration % 3600) / 60 : duration / 60;
		long seconds = withMinutes ? duration % 60 : (withHours ? duration % 3600 : duration);
		StringBuilder sb = new StringBuilder();
		if (withHours)
			sb.append(twoDigits(hours));
		if (withMinutes) {
			if (sb.length() > 0)
				sb.append(':');
			sb.append(twoDigits(minutes));
		}
		if (withSeconds) {
			if (sb.length() > 0)
				sb.append(':');
			sb.append(twoDigits(seconds));
		}
		return sb.toString();
	}

	private static String twoDigits(long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
