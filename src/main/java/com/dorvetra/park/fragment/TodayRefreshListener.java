package com.dorvetra.park.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the today list down reloads its newest days. */
class TodayRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final HomeTodayFragment fragment;

	TodayRefreshListener(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refresh();
	}
}
