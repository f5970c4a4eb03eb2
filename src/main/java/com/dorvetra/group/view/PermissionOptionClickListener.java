package com.dorvetra.group.view;

import android.view.View;

/**
 * Selects the tapped option row of a PermissionSelectView; rows are told apart by their ids.
 */
class PermissionOptionClickListener implements View.OnClickListener {

	final PermissionSelectView view;

	PermissionOptionClickListener(PermissionSelectView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.selectOption(v.getId());
	}
}
