package com.dorvetra.park.activity;

import android.widget.AbsListView;

/**
 * Scrolling the results to their end loads the next page (SearchAct.loadNextPage, which does
 * nothing while a page loads or when no more follow).
 */
class ResultScrollListener implements AbsListView.OnScrollListener {
	final SearchAct act;

	ResultScrollListener(SearchAct act) {
		this.act = act;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1)
			loadMore(view.getCount());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
			loadMore(totalItemCount);
	}

	/** Only a list showing results (rows besides the footer) asks for more. */
	private void loadMore(int rows) {
		if (rows > 1)
			act.loadNextPage();
	}
}
