package com.dorvetra.cinema.activity;

import android.view.View;

/**
 * "确定退出" of the exit prompt: closes the prompt and the player.
 */
class XingCinemaExitListener implements View.OnClickListener {
	final XingCinemaXBAct activity;

	XingCinemaExitListener(XingCinemaXBAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pb.removeOverlay();
		activity.finish();
	}
}
