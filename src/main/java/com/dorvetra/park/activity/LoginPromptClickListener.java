package com.dorvetra.park.activity;

import android.content.Intent;
import android.view.View;

/** VIPActivateAct's sign-in prompt: 2 opens the login screen, 3 closes the prompt. */
class LoginPromptClickListener implements View.OnClickListener {
	final VIPActivateAct activity;

	LoginPromptClickListener(VIPActivateAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 2) {
			activity.loginPromptLayout.setVisibility(View.GONE);
			activity.startActivity(new Intent(activity, LoginAct.class));
		} else if (v.getId() == 3) {
			activity.loginPromptLayout.setVisibility(View.GONE);
		}
	}
}
