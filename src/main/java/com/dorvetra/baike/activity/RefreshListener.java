package com.dorvetra.baike.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh of the comment list: loads the comments after the last one shown.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final BaikeCommentActivity activity;

	RefreshListener(BaikeCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.onRefresh();
	}
}
