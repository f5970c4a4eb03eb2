/*
 * Retry button handler: removes the overlay and resumes playback, like VideoCancelRetryListener
 * but holding the activity directly.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoRetryClickListener implements View.OnClickListener {
	final VideoPlayStreamActivity activity;
	
	VideoRetryClickListener(VideoPlayStreamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.alertHelper.removeOverlay();
		activity.resumePlayback();
	}
}
