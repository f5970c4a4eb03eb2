package com.dorvetra.pictureaudio.activity;

import android.view.View;

/**
 * A tap on any page shows or hides the control bar.
 */
class ReadingImageClickListener implements View.OnClickListener {

	final PictureAudioReadingActivity activity;

	ReadingImageClickListener(PictureAudioReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.controlBar.toggleControls();
	}
}
