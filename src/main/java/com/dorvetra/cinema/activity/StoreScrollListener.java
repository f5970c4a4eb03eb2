package com.dorvetra.cinema.activity;

import android.widget.AbsListView;

/**
 * The video list came to rest at its end: the next page is loaded, unless a load is running.
 */
class StoreScrollListener implements AbsListView.OnScrollListener {
	final XingCinemaStoreActivity activity;

	StoreScrollListener(XingCinemaStoreActivity activity) {
		this.activity = activity;
	}

	private boolean atEnd = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && atEnd && !activity.refreshing) {
			activity.pageIndex++;
			activity.filterParams.setPage(activity.pageIndex);
			activity.loadVideos(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only noted here: a load starts when the user lets the list rest at its end
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
