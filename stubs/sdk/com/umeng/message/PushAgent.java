// Stand-in for the Umeng push SDK's PushAgent: keeps whether push is enabled and counts app starts;
// it registers with no server and receives no messages.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private final Context context;
	private boolean enabled;
	private int appStarts;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new PushAgent(app != null ? app : context);
		}
		return instance;
	}

	/** Turns push on for this installation. */
	public synchronized void enable() {
		enabled = true;
		Log.d(TAG, "push enabled for " + context.getPackageName());
	}

	/** Records that the app was started, for push's launch statistics. */
	public synchronized void onAppStart() {
		appStarts++;
		if (!enabled) {
			Log.d(TAG, "app start " + appStarts + " while push is off");
		}
	}
}
