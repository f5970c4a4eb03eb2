package com.dorvetra.baike.activity;

import android.widget.AbsListView;

/**
 * Scrolling the comment list closes the keyboard and the input panels.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final BaikeCommentActivity activity;

	ListScrollListener(BaikeCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE)
			activity.resetReplyState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
