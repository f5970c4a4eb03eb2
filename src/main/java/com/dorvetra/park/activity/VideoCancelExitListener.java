/*
 * Exit button of the cancel prompt: reaches the player activity through its VideoCancelListener
 * owner, removes the overlay and finishes the activity.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoCancelExitListener implements View.OnClickListener {
	final VideoCancelListener owner;
	
	VideoCancelExitListener(VideoCancelListener owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.activity.alertHelper.removeOverlay();	
		owner.activity.finish();
	}
}
