// Stand-in for a page-statistics SDK agent (StatsAgent): page and activity times are kept in
// memory and written to the log only; nothing is sent anywhere.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class StatsAgent {
	private static final String TAG = "StatsAgent";

	private static final HashMap<String, Long> starts = new HashMap<String, Long>();

	public static void onPageStart(String page) {
		begin("page:" + page);
	}

	public static void onPageEnd(String page) {
		finish("page:" + page);
	}

	public static void onResume(Context context) {
		begin("activity:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		finish("activity:" + context.getClass().getName());
	}

	private static synchronized void begin(String key) {
		starts.put(key, System.currentTimeMillis());
	}

	private static synchronized void finish(String key) {
		Long start = starts.remove(key);
		if (start != null) {
			Log.d(TAG, key + " " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
