package com.dorvetra.park.fragment;

import com.dorvetra.util.DisplayProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * When the last row of the today list shows, the days older than the oldest one in the list are
 * loaded and appended. A day already asked for is not asked for again, so an empty answer (no
 * older days) ends the paging; a failed load (UiHandler) lets the day be asked for again.
 */
class TodayLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final HomeTodayFragment fragment;
	long lastRequested = 0L;

	TodayLastItemListener(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.loading || fragment.getActivity() == null || fragment.items == null)
			return;
		long oldest = TodayFeed.oldestDay(fragment.items);
		if (oldest == 0L || oldest == lastRequested)
			return;
		lastRequested = oldest;
		fragment.loading = true;
		DisplayProvider.EXECUTOR.execute(new TodayLoadTask(fragment, 0, oldest));
	}
}
