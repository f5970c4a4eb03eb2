package com.dorvetra.cinema.activity;

import android.view.View;

/**
 * "继续观看" of the exit prompt: closes the prompt and resumes playback.
 */
class XingCinemaContinueListener implements View.OnClickListener {
	final XingCinemaXBAct activity;

	XingCinemaContinueListener(XingCinemaXBAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pb.removeOverlay();
		activity.startVideo();
	}
}
