package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.data.ParkCache;
import com.dorvetra.park.data.TagFilterData;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads one tab of the book store home off the UI thread: tab 0 the ranking lists (all their
 * books in one list), tab 1 a page of the books matching the filter bar, tab 2 a page of the
 * featured books and series. start 0 is a first load (answered with MSG_REFRESH or MSG_SET_TEXT),
 * any other start the next page (MSG_LOAD_FINISHED or MSG_SHOW_ERROR on the footer).
 */
class StorePageLoader implements Runnable {
	final DorveTraMainActivity activity;
	private final int tab;
	private final int start;
	private final FilterBarData filters;

	/** Made on the UI thread, so the filter picks are read there. */
	StorePageLoader(DorveTraMainActivity activity, int tab, int start) {
		this.activity = activity;
		this.tab = tab;
		this.start = start;
		this.filters = activity.filterData;
	}

	@Override
	public void run() {
		try {
			String error = null;
			ArrayList page = new ArrayList();
			FilterBarData loadedFilters = filters;
			ApiResponse r = null;
			if (!AppManager.isAllReady()) {
				error = "用户数据加载失败，请稍后再试！";
			} else if (tab == 0) {
				LinkedHashMap lists = new LinkedHashMap();
				r = DataLoader.loadRanking(lists, DorveTraMainActivity.TYPE_BOOK);
				if (r != null) {
					for (Object items : lists.values()) {
						page.addAll((ArrayList) items);
					}
				}
			} else if (tab == 1) {
				if (loadedFilters == null) {
					ParkCache.loadFilters(false);
					loadedFilters = new FilterBarData(ParkCache.getFilters());
				}
				r = DataLoader.loadFiltered(page, DorveTraMainActivity.TYPE_BOOK, query(loadedFilters), start);
			} else {
				r = DataLoader.loadFeatured(page, DorveTraMainActivity.TYPE_BOOK, start);
			}
			if (error == null) {
				int level = AccessLevelResolver.resolve(r);
				if (level == 2) {
					error = r.getMessage();
				} else if (level != 1 && level != 3) {
					error = "由于网络原因加载失败，请检查网络后重试！";
				}
			}
			if (error != null) {
				activity.handler.obtainMessage(start == 0 ? MainActivityHandler.MSG_SET_TEXT
						: MainActivityHandler.MSG_SHOW_ERROR, tab, 0, error).sendToTarget();
				return;
			}
			// A page shorter than a full one is the last.
			activity.lastPageReached[tab] = page.size() < DataLoader.PAGE_SIZE;
			if (tab == 0) {
				activity.firstItems = page;
			} else if (tab == 1) {
				activity.filterData = loadedFilters;
				activity.secondItems = page;
			} else {
				activity.thirdItems = page;
			}
			activity.handler.obtainMessage(start == 0 ? MainActivityHandler.MSG_REFRESH
					: MainActivityHandler.MSG_LOAD_FINISHED, tab, 0).sendToTarget();
		} finally {
			activity.setLoading(false);
		}
	}

	/** The picked tags as the list request takes them: "filterId:tagId" joined by commas. */
	static String query(FilterBarData filters) {
		StringBuilder sb = new StringBuilder();
		for (TagFilterData f : filters.getFilters()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(f.getFilterId()).append(':').append(f.getSelectedId());
		}
		return sb.toString();
	}
}
