/*
 * Click handler that removes the activity's alert overlay and then finishes the player activity,
 * doing the same steps as VideoFinishClickListener.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoCloseClickListener implements View.OnClickListener {
	final VideoPlayStreamActivity activity;
	
	VideoCloseClickListener(VideoPlayStreamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.alertHelper.removeOverlay();
		activity.finish();
	}
}
