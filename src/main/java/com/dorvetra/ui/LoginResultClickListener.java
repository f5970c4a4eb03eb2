/*
 * Click handler that closes the owning PromptOverlay and starts LoginAct for a result, so the
 * requestCode comes back to the activity's onActivityResult.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvetra.park.activity.LoginAct;

class LoginResultClickListener implements View.OnClickListener {
	private final String fromActivity;
	private final Activity activity;
	final PromptOverlay owner;
	private final int requestCode;

	LoginResultClickListener(PromptOverlay promptOverlay, Activity activity, String fromActivity, int requestCode) {
		owner = promptOverlay;
		this.activity = activity;
		this.fromActivity = fromActivity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View item) {
		owner.removeOverlay();
		Intent i = new Intent(activity, LoginAct.class);
		// The caller-supplied fromActivity string travels under this extra key.
		i.putExtra("com.dorvetra.park.activity.INTENT_FROMACTIVITY", fromActivity);
		activity.startActivityForResult(i, requestCode);
	}
}
