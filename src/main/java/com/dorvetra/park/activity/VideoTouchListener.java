/*
 * Toggles the media controller on each finger-down on the video: shown controls are hidden and
 * hidden ones are shown.
 */
package com.dorvetra.park.activity;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
	final VideoPlayStreamActivity activity;
	
	VideoTouchListener(VideoPlayStreamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			
			if(activity.mediaController.isShowing()){
				activity.mediaController.hide();
			}else{
				activity.mediaController.show();
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
