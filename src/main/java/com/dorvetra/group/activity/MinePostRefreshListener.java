package com.dorvetra.group.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the replies loads them again from the first page.
 */
class MinePostRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final GroupMinePostActivity activity;

	MinePostRefreshListener(GroupMinePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.loading) {
			refreshView.onRefreshComplete();
			return;
		}
		activity.items.clear();
		activity.reload();
	}
}
