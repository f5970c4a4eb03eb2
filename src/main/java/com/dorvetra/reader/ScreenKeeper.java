package com.dorvetra.reader;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a book is open: acquire() when the cover shows, release() when the
 * reader (or sleep mode) closes.
 */
public class ScreenKeeper {
	private PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public synchronized void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "dorvetra:reader");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	public synchronized void release() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}
}
