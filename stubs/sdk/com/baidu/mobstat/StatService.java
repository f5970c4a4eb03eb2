// Stand-in for the Baidu mobile statistics SDK's StatService: page visit times are kept in memory
// and written to the log only; nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.HashMap;

public class StatService {
	private static final String TAG = "StatService";

	private static final HashMap<String, Long> visitStarts = new HashMap<String, Long>();
	private static final HashMap<String, Integer> visitCounts = new HashMap<String, Integer>();

	public static void onResume(Context context) {
		start(context.getClass().getName());
	}

	public static void onPause(Context context) {
		end(context.getClass().getName());
	}

	public static void onResume(Fragment fragment) {
		start(fragment.getClass().getName());
	}

	public static void onPause(Fragment fragment) {
		end(fragment.getClass().getName());
	}

	private static synchronized void start(String page) {
		visitStarts.put(page, System.currentTimeMillis());
		Integer count = visitCounts.get(page);
		visitCounts.put(page, count == null ? 1 : count + 1);
	}

	private static synchronized void end(String page) {
		Long start = visitStarts.remove(page);
		if (start != null) {
			Log.d(TAG, page + " visit " + visitCounts.get(page) + ": "
					+ (System.currentTimeMillis() - start) + " ms");
		}
	}
}
