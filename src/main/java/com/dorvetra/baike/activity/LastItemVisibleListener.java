package com.dorvetra.baike.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The list's end came into view: the next page of comments is loaded.
 */
class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final BaikeCommentActivity activity;

	LastItemVisibleListener(BaikeCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		activity.loadTopics(false);
	}
}
