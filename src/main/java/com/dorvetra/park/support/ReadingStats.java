package com.dorvetra.park.support;

import android.content.Context;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.stats.PlayStats;
import com.dorvetra.util.DisplayProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage reports sent to the server's read log (ApiClient.submitReadLog), off the UI thread.
 */
public class ReadingStats {

	/** How long a video (type 6) or other resource played; the same report as PlayStats. */
	public static void report(int type, String code, int durationMillis, boolean swiped) {
		PlayStats.report(type, code, durationMillis, swiped);
	}

	/**
	 * A book read to its back cover: one read-log entry with the book's id (orfId, as in the
	 * local read log), the page shown and the time.
	 */
	public static void record(Context context, int pageId, String bookId) {
		final JSONArray log = new JSONArray();
		try {
			JSONObject entry = new JSONObject();
			entry.put("orfId", bookId);
			entry.put("time", System.currentTimeMillis());
			entry.put("page", pageId);
			log.put(entry);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		DisplayProvider.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ApiClient.getInstance().submitReadLog(log.toString());
			}
		});
	}
}
