package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The end of the topic list came into view: loads the next page while there is one.
 */
class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final GroupDetailActivity activity;

	LastItemListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.topicAdapter.hasMore())
			activity.loadMore();
	}
}
