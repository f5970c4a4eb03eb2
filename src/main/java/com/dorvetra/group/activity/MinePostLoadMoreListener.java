package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The end of the replies came into view: loads the next page while the last one was full.
 */
class MinePostLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final GroupMinePostActivity activity;

	MinePostLoadMoreListener(GroupMinePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.items.size() > 0 && activity.items.size() % MinePostLoadTask.PAGE_SIZE == 0)
			activity.reload();
	}
}
