/*
 * Sets result code 1 for whoever started WebAct, then reloads the current pageUrl.
 */
package com.dorvetra.park.activity;

import android.view.View;

class WebPayConfirmListener implements View.OnClickListener {
	final WebPayCallback owner;
	
	WebPayConfirmListener(WebPayCallback owner){
		this.owner = owner;
	}
	
	public void onClick(View v) {
		owner.activity.setResult(1);
		owner.activity.loadPage(owner.activity.pageUrl);
	}

}
