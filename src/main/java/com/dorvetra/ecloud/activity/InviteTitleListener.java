package com.dorvetra.ecloud.activity;

import com.dorvetra.ui.BarActionListener;

/**
 * Title bar of the invite screen: back closes it.
 */
class InviteTitleListener implements BarActionListener {
	private final EcloudInviteAct activity;

	InviteTitleListener(EcloudInviteAct activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0)
			activity.finish();
	}
}
