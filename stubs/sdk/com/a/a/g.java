// Stand-in for an older build of the Umeng analytics SDK's agent (obfuscated name com.a.a.g): page
// and session statistics are kept in memory and written to the log only; nothing is sent anywhere.
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class g {
	private static final String TAG = "UmengAgent";
	private static final long SESSION_CONTINUE_MILLIS = 30 * 1000L;

	private static final HashMap<String, Long> pageStarts = new HashMap<String, Long>();
	private static final HashMap<String, Long> pageTimes = new HashMap<String, Long>();
	private static long lastPause;
	private static int sessions;

	/** Page start: remembers when the named page was shown. */
	public static synchronized void a(String page) {
		pageStarts.put(page, System.currentTimeMillis());
	}

	/** Page end: adds the time since the matching page start to the page's total. */
	public static synchronized void b(String page) {
		Long start = pageStarts.remove(page);
		if (start != null) {
			long spent = System.currentTimeMillis() - start;
			Long total = pageTimes.get(page);
			pageTimes.put(page, total == null ? spent : total + spent);
			Log.d(TAG, "page " + page + " " + spent + " ms");
		}
	}

	/** Activity paused: marks the time the session may continue from. */
	public static synchronized void a(Context context) {
		lastPause = System.currentTimeMillis();
	}

	/** Activity resumed: a resume long after the last pause opens a new session. */
	public static synchronized void b(Context context) {
		long now = System.currentTimeMillis();
		if (lastPause == 0 || now - lastPause > SESSION_CONTINUE_MILLIS) {
			sessions++;
			Log.d(TAG, "session " + sessions + " in " + context.getClass().getSimpleName());
		}
	}
}
