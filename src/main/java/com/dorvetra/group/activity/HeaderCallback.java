package com.dorvetra.group.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.ui.TitleBarListener;

/**
 * Title bar of the group home: back closes it, search looks for groups, the option opens the
 * catalogue of groups.
 */
class HeaderCallback implements TitleBarListener {
	private final GroupMainAct activity;

	HeaderCallback(GroupMainAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
		SearchAct.start(activity, 176, null, false);
	}

	@Override
	public void onOptionClick() {
		activity.onGroupListClick();
	}

	@Override
	public void onBackClick() {
		activity.finish();
	}
}
