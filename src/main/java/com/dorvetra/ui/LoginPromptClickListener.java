/*
 * Click handler for the login button of a prompt: it removes the owning PromptOverlay first, then
 * passes the activity to LoginAct.launch.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.view.View;

import com.dorvetra.park.activity.LoginAct;

class LoginPromptClickListener implements View.OnClickListener {
	private final Activity activity;
	final PromptOverlay owner;

	LoginPromptClickListener(PromptOverlay promptOverlay, Activity activity) {
		owner = promptOverlay;
		this.activity = activity;
	}

	@Override
	public void onClick(View item) {
		owner.removeOverlay();
		LoginAct.launch(activity);
	}
}
