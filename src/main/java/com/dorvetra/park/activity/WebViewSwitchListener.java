/*
 * Acts on the clicked view's id: 2 opens the login screen, and 3 puts WebAct back into web state
 * with the web view as content. Other ids do nothing.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.view.View;

class WebViewSwitchListener implements View.OnClickListener {
	final WebAct activity;
	
	WebViewSwitchListener(WebAct activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case 2:
			intent = new Intent(activity, LoginAct.class);
			activity.startActivity(intent);
		case 3:
			activity.state = activity.STATE_WEB;
			activity.setContentView(activity.webView);
			break;
		}
	}
}
