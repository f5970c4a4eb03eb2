package com.dorvetra.util;

/**
 * Formats a play time in milliseconds as clock text, e.g. "03:07" for 187000 ms with minutes and
 * seconds. The first field shown takes the whole remainder (90 minutes without hours: "90:00").
 */
public class TimeFormatter {

	public static String format(long millis, boolean withHours, boolean withMinutes, boolean withSeconds) {
		long totalSeconds = Math.max(0, millis) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = withHours ? (totalSeconds / 60) % 60 : totalSeconds / 60;
		long seconds = (withHours || withMinutes) ? totalSeconds % 60 : totalSeconds;
		StringBuilder text = new StringBuilder();
		if (withHours) append(text, hours);
		if (withMinutes) append(text, minutes);
		if (withSeconds) append(text, seconds);
		return text.toString();
	}

	private static void append(StringBuilder text, long value) {
		if (text.length() > 0) text.append(':');
		if (value < 10) text.append('0');
		text.append(value);
	}
}
