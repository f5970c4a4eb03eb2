package com.dorvetra.cinema.activity;

/**
 * Waits delay ms on a pool thread, then runs the screen's startupTask on the UI thread unless the
 * screen was paused meanwhile.
 */
class DelayedPlayTask implements Runnable {
	final XingCinemaPlayAct activity;
	final int delay;

	DelayedPlayTask(XingCinemaPlayAct activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
		if (!activity.paused) {
			activity.runOnUiThread(activity.startupTask);
		}
	}
}
