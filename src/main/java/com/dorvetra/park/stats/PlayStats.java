package com.dorvetra.park.stats;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.util.DisplayProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how long a picture book (or other resource) was played, as a one-entry read log sent
 * with ApiClient.submitReadLog on the worker pool. Entry: orfId and time as in the book read log,
 * plus type, duration (ms) and swiped (the user turned pages by hand).
 */
public class PlayStats {

	public static void report(final int type, final String code, final int durationMillis, final boolean swiped) {
		final JSONArray log = new JSONArray();
		try {
			JSONObject entry = new JSONObject();
			entry.put("orfId", code);
			entry.put("time", System.currentTimeMillis());
			entry.put("type", type);
			entry.put("duration", durationMillis);
			entry.put("swiped", swiped);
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
