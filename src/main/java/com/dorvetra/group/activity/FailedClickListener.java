package com.dorvetra.group.activity;

import android.view.View;

/**
 * A tap on the failure view of the group home loads it again.
 */
class FailedClickListener implements View.OnClickListener {
	private final GroupMainAct activity;

	FailedClickListener(GroupMainAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		activity.load(0);
	}
}
