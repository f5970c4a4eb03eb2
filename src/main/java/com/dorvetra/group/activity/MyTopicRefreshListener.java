package com.dorvetra.group.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling my topics loads them again from the first page.
 */
class MyTopicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final GroupMineTopicActivity activity;

	MyTopicRefreshListener(GroupMineTopicActivity activity) {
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
