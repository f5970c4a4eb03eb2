/*
 * Reshows the controls through show(), restarting their five-second hide timer, whenever the
 * player bar reports a click. It always returns false.
 */
package com.dorvetra.cinema.player;

import com.dorvetra.park.ui.ClickInterceptor;

/**
 * Keep control bar visible when button clicked
 */
class ControlsVisibilityListener implements ClickInterceptor {
	final VideoControllerView videoView;

	ControlsVisibilityListener(VideoControllerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onClickIntercepted(int type) {
		videoView.show();
		return false;
	}
}
