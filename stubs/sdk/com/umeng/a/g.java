// Stand-in for the Umeng analytics SDK's agent (obfuscated name com.umeng.a.g): page and session
// statistics are kept in memory and written to the log only; nothing is sent anywhere.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class g {
	private static final String TAG = "UmengAgent";

	private static final HashMap<String, Long> pageStarts = new HashMap<String, Long>();
	private static final HashMap<String, Long> pageTimes = new HashMap<String, Long>();
	private static Context appContext;
	private static boolean logEnabled = true;
	private static boolean autoPages = true;
	private static long sessionContinueMillis = 30 * 1000L;
	private static long lastPause;
	private static long resumeTime;
	private static int sessions;

	/** Page start: remembers when the named page was shown. */
	public static synchronized void a(String page) {
		pageStarts.put(page, System.currentTimeMillis());
	}

	/** Page end: adds the time since the matching page start to the page's total. */
	public static synchronized void b(String page) {
		Long start = pageStarts.remove(page);
		if (start == null) {
			return;
		}
		long spent = System.currentTimeMillis() - start;
		Long total = pageTimes.get(page);
		pageTimes.put(page, total == null ? spent : total + spent);
		if (logEnabled) {
			Log.d(TAG, "page " + page + " " + spent + " ms");
		}
	}

	/** Activity paused: ends the automatic page and marks the time the session may continue from. */
	public static synchronized void a(Context context) {
		if (autoPages) {
			b(context.getClass().getName());
		}
		lastPause = System.currentTimeMillis();
		if (logEnabled) {
			Log.d(TAG, "pause after " + (lastPause - resumeTime) + " ms");
		}
	}

	/** Activity resumed: a resume later than the continue interval after the last pause opens a new session. */
	public static synchronized void b(Context context) {
		resumeTime = System.currentTimeMillis();
		if (lastPause == 0 || resumeTime - lastPause > sessionContinueMillis) {
			sessions++;
			if (logEnabled) {
				Log.d(TAG, "session " + sessions);
			}
		}
		if (autoPages) {
			a(context.getClass().getName());
		}
	}

	/** Turns the agent's log output on or off. */
	public static synchronized void e(boolean enabled) {
		logEnabled = enabled;
	}

	/** Turns the automatic per-activity pages on or off; with them off only named pages are counted. */
	public static synchronized void d(boolean enabled) {
		autoPages = enabled;
	}

	/** Sets how long after a pause a resume still belongs to the same session. */
	public static synchronized void a(long millis) {
		sessionContinueMillis = millis;
	}

	/** Starts the agent for the application. */
	public static synchronized void d(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (logEnabled) {
			Log.d(TAG, "started for " + appContext.getPackageName());
		}
	}
}
