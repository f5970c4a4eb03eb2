/*
 * Toggles the player between playing and paused, then shows the controls with a five-second hide
 * timer so the new state is visible.
 */
package com.dorvetra.cinema.player;

import android.view.View;

/**
 * Play and Pause button click listener
 */
class PlayPauseClickListener implements View.OnClickListener {
	final VideoControllerView videoView;

	PlayPauseClickListener(VideoControllerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		videoView.togglePlayback();
		videoView.showWithTimeout(5000);
	}
}
