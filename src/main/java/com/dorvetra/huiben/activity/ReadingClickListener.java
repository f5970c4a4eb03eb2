/*
 * Every tap on a page, cover or back view of the reading screen toggles the control bar.
 */
package com.dorvetra.huiben.activity;

import android.view.View;

class ReadingClickListener implements View.OnClickListener {
	
	final HuibenReadingActivity activity;
	
	ReadingClickListener(HuibenReadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.controlBar.toggleControls();
	}
}
