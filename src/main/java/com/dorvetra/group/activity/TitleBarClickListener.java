package com.dorvetra.group.activity;

import com.dorvetra.ui.BarActionListener;

/**
 * Title bar of a group: back closes it, the publish icon opens the publish screen.
 */
class TitleBarClickListener implements BarActionListener {
	private final GroupDetailActivity activity;

	TitleBarClickListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0)
			activity.finish();
		else if (actionCode == 1)
			activity.onPublishClick();
	}
}
