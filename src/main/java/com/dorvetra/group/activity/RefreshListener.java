package com.dorvetra.group.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the topic list loads it again from the first page (same sort and tag).
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final GroupDetailActivity activity;

	RefreshListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!activity.loadTopicsByTag(activity.selectedTagId))
			refreshView.onRefreshComplete();
	}
}
