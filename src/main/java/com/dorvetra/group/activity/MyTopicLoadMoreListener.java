package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The end of my topics came into view: loads the next page while the last one was full.
 */
class MyTopicLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final GroupMineTopicActivity activity;

	MyTopicLoadMoreListener(GroupMineTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.items.size() > 0 && activity.items.size() % MyTopicLoadTask.PAGE_SIZE == 0)
			activity.reload();
	}
}
