/*
 * Lets the user scrub playback. Starting a touch pins the controls and pauses the progress loop.
 * Each user move seeks and redraws the time text. Releasing resyncs the slider and icon, restores
 * the five-second timeout and restarts the loop.
 */
package com.dorvetra.cinema.player;

import android.widget.SeekBar;

/**
 * Seek to the new position and update timeText
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoControllerView videoView;

	SeekBarListener(VideoControllerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		// An hour-long timeout keeps the controls up for the whole drag.
		videoView.showWithTimeout(3600000);

		videoView.dragging = true;

		// Removing MSG_PROGRESS keeps the progress loop from moving the slider
		// under the user's finger.
		videoView.handler.removeMessages(VideoControllerView.MSG_PROGRESS);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		if (!fromuser) {
			return;
		}
		long newPosition;
		long duration = videoView.player.getDuration();

		// The slider runs from 0 to 1000, so 250 on a 120000 ms video seeks to 30000 ms.
		newPosition = (duration * progress) / 1000L;
		videoView.player.seekTo((int) newPosition);
		if (videoView.timeText != null) {
			videoView.timeText.setText(new StringBuilder(videoView.formatTime((int) newPosition)).append("/").append(videoView.formatTime((int) duration)).toString());
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		videoView.dragging = false;

		videoView.updateProgress();
		videoView.updatePlayButton();

		videoView.showWithTimeout(5000);

		videoView.handler.sendEmptyMessage(VideoControllerView.MSG_PROGRESS);
	}
}
