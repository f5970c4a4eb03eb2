/*
 * Waits delayMillis on the calling thread, then asks the activity handler to start playback with
 * MSG_START_PLAYBACK.
 */
package com.dorvetra.park.activity;

class DelayedStartRunnable implements Runnable {
	final VideoPlayStreamActivity activity;
	private final int delayMillis;
	
	DelayedStartRunnable(VideoPlayStreamActivity activity, int delayMillis){
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(VideoPlayHandler.MSG_START_PLAYBACK);
		
	}
	
}
