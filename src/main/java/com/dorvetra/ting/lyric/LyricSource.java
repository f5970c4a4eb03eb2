package com.dorvetra.ting.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyric of one track, parsed from LRC text: lines with their start times in milliseconds,
 * sorted by time. A line may carry several time tags ("[00:12.50][01:40.00]text"); other tags
 * ([ti:], [ar:] ...) are skipped.
 */
public class LyricSource {

	/** Hears the result of each parse. */
	public interface Callback {
		void onLyricParsed(LyricSource source);
		void onLyricEmpty(LyricSource source);
	}

	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	private final Callback callback;
	private final ArrayList<Line> lines = new ArrayList<Line>();
	private String trackId;

	public LyricSource(Callback callback) {
		this.callback = callback;
	}

	/** Replaces the lines with those of the given text, then tells the callback. */
	public void parse(String trackId, String lrcText) {
		ArrayList<Line> parsed = new ArrayList<Line>();
		if (lrcText != null) {
			for (String raw : lrcText.split("\r?\n")) {
				Matcher m = TIME_TAG.matcher(raw);
				ArrayList<Long> times = new ArrayList<Long>();
				int end = 0;
				while (m.find() && m.start() == end) {
					times.add(toMillis(m.group(1), m.group(2), m.group(3)));
					end = m.end();
				}
				String text = raw.substring(end).trim();
				for (Long time : times) {
					parsed.add(new Line(time, text));
				}
			}
		}
		Collections.sort(parsed);
		synchronized (this) {
			this.trackId = trackId;
			lines.clear();
			lines.addAll(parsed);
		}
		if (callback != null) {
			if (parsed.isEmpty()) callback.onLyricEmpty(this);
			else callback.onLyricParsed(this);
		}
	}

	private static long toMillis(String min, String sec, String frac) {
		long ms = Long.parseLong(min) * 60000L + Long.parseLong(sec) * 1000L;
		if (frac != null) {
			// "5" is 500 ms, "50" is 500 ms, "500" is 500 ms
			ms += Long.parseLong(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
		}
		return ms;
	}

	public synchronized void clear() {
		trackId = null;
		lines.clear();
	}

	public synchronized String getTrackId() {
		return trackId;
	}

	public synchronized int size() {
		return lines.size();
	}

	public synchronized String getLine(int index) {
		return lines.get(index).text;
	}

	/** The line sung at the given position: the last one starting at or before it; -1 before the first. */
	public synchronized int indexAt(long positionMs) {
		int found = -1;
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).time <= positionMs) found = i;
			else break;
		}
		return found;
	}

	private static class Line implements Comparable<Line> {
		final long time;
		final String text;

		Line(long time, String text) {
			this.time = time;
			this.text = text;
		}

		@Override
		public int compareTo(Line other) {
			return time < other.time ? -1 : (time == other.time ? 0 : 1);
		}
	}
}
