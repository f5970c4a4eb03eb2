package com.dorvetra.group.activity;

import android.view.View;

/**
 * "立即加入" of the prompt shown when a non-member wants to publish: joins the group.
 */
class JoinDialogListener implements View.OnClickListener {
	private final GroupDetailActivity activity;

	JoinDialogListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.joinGroup(activity.group);
	}
}
