package com.dorvetra.cinema.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Show the controls when the top or bottom bar is touched
 */
class TouchToggleListener implements View.OnTouchListener {
	final VideoControllerView videoView;

	TouchToggleListener(VideoControllerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always shows rather than toggles, and consumes the touch so the view underneath does not
		// toggle it as well.
		videoView.show();
		return true;
	}
}
