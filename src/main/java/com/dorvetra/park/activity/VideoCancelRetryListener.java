/*
 * Continue button of the cancel prompt: removes the overlay and resumes playback on the activity
 * reached through the owning VideoCancelListener.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoCancelRetryListener implements View.OnClickListener {
	final VideoCancelListener owner;
	
	VideoCancelRetryListener(VideoCancelListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.activity.alertHelper.removeOverlay();
		owner.activity.resumePlayback();
	}
}
