/*
 * Runs the controller's timed work on the handler's thread. MSG_HIDE hides the controls, and
 * MSG_PROGRESS refreshes the slider and time. MSG_PROGRESS then reposts itself while the controls
 * show, playback runs and no drag is active. The weak reference lets the controller be collected
 * while messages are still queued.
 */
package com.dorvetra.cinema.player;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PlayerHandler extends Handler {

	private WeakReference videoRef = null;

	PlayerHandler(VideoControllerView ref) {
		videoRef = new WeakReference<VideoControllerView>(ref);
	}

	@Override
	public void handleMessage(Message msg) {
		VideoControllerView videoView = (VideoControllerView)videoRef.get();
		if (videoView == null) return; // the controller is gone: drop the late message
		int pos;
		switch (msg.what) {
			case VideoControllerView.MSG_HIDE:
				videoView.hide();
				break;
			case VideoControllerView.MSG_PROGRESS:
				if (videoView.player != null && !videoView.dragging) {
					pos = videoView.updateProgress();
					if (!videoView.dragging && videoView.showing && videoView.player.isPlaying()) {
						msg = obtainMessage(VideoControllerView.MSG_PROGRESS);
						// The delay lands the next tick on the next whole second: at 4300 ms it
						// waits 700 ms.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}
				}
				break;
		}
	}
}
