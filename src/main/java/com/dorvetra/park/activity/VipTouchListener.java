/*
 * Hides the soft keyboard on any touch of the view and returns false, so the touch is still
 * handled normally.
 */
package com.dorvetra.park.activity;

import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.util.AppManager;

class VipTouchListener implements View.OnTouchListener {
	final VIPAct activity;
	
	VipTouchListener(VIPAct activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppManager.hideKeyboard(activity);
		return false;
	}

}
