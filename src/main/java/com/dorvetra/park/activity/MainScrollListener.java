package com.dorvetra.park.activity;

import android.widget.AbsListView;

/** Scrolling a resource list near its end loads its next page. */
class MainScrollListener implements AbsListView.OnScrollListener {
	final BaseXbMainActivity activity;

	MainScrollListener(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2)
			activity.startLoading();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading follows the scroll position only.
	}
}
