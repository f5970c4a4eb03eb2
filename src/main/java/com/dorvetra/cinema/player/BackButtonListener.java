package com.dorvetra.cinema.player;

import android.app.Activity;
import android.view.View;

/**
 * Close player activity when back button clicked, unless a back listener is set
 */
class BackButtonListener implements View.OnClickListener {
	final VideoControllerView videoView;

	BackButtonListener(VideoControllerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		if (videoView.backListener != null) {
			// A caller's listener replaces the default finishing of the activity.
			videoView.backListener.onClick(videoView.backButton);
		} else if (videoView.activity instanceof Activity) {
			videoView.activity.finish();
		}
	}
}
