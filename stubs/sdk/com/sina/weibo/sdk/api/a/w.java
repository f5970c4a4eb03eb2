// Stand-in for the Sina Weibo SDK's API factory (obfuscated name com.sina.weibo.sdk.api.a.w). The
// Weibo client is played by the stand-in: setClientInstalled says whether it is present (default
// yes); a post ends with the code set by setShareOutcome (0 done, 1 cancelled, 2 failed; default
// cancelled). No network.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class w {
	public static final int OUTCOME_DONE = 0;
	public static final int OUTCOME_CANCELLED = 1;
	public static final int OUTCOME_FAILED = 2;

	private static boolean clientInstalled = true;
	private static int shareOutcome = OUTCOME_CANCELLED;

	private w() {
	}

	/** Creates the share API for the given app key. */
	public static k a(Context context, String appKey) {
		return new k(context, appKey);
	}

	public static synchronized void setClientInstalled(boolean installed) {
		clientInstalled = installed;
	}

	public static synchronized void setShareOutcome(int outcome) {
		shareOutcome = outcome;
	}

	static synchronized boolean isClientInstalled() {
		return clientInstalled;
	}

	static synchronized int shareOutcome() {
		return shareOutcome;
	}
}
