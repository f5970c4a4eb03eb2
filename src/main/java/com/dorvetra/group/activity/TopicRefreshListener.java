package com.dorvetra.group.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the reply list, or reaching its end, loads the replies after the last one shown.
 */
class TopicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private final GroupTopicDetail activity;

	TopicRefreshListener(GroupTopicDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.onRefresh();
	}

	@Override
	public void onLastItemVisible() {
		activity.onRefresh();
	}
}
