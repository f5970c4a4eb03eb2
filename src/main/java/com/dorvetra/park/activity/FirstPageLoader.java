package com.dorvetra.park.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.data.ParkCache;
import com.dorvetra.park.data.TagFilterData;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the filter tab (全部, the tab getFirstType() names) of a resource home: the filter groups
 * the first time, then the page of items matching the tags picked in them. The request is taken
 * on the UI thread when the loader is made; the answer goes back to the activity's MainHandler.
 */
class FirstPageLoader implements Runnable {
	final BaseXbMainActivity activity;
	final int tab;
	final int type;
	final int start;
	/** The screen's filter groups; null until they are first loaded. */
	FilterBarData filters;
	final ArrayList items = new ArrayList();
	boolean hasMore;

	/** position: the page to show, 0 the first. */
	FirstPageLoader(BaseXbMainActivity activity, int position) {
		this.activity = activity;
		tab = activity.getFirstType();
		type = activity.settings.getMediaType();
		start = position * DataLoader.PAGE_SIZE;
		filters = activity.dataSource;
	}

	@Override
	public void run() {
		if (filters == null) {
			ParkCache.loadFilters(false);
			filters = new FilterBarData(ParkCache.getFilters());
		}
		ApiResponse r = DataLoader.loadFiltered(items, type, query(filters), start);
		if (AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_NONE
				|| AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_REFUSED) {
			activity.handler.obtainMessage(MainHandler.MSG_ERROR, tab, 0, r == null ? null : r.getMessage()).sendToTarget();
			return;
		}
		hasMore = start + items.size() < r.getValue();
		activity.handler.obtainMessage(MainHandler.MSG_FILTERED, tab, 0, this).sendToTarget();
	}

	/** The picked tags as the list request takes them: "filterId:tagId" joined by commas. */
	static String query(FilterBarData filters) {
		StringBuilder sb = new StringBuilder();
		if (filters != null) {
			for (TagFilterData f : filters.getFilters()) {
				if (sb.length() > 0)
					sb.append(',');
				sb.append(f.getFilterId()).append(':').append(f.getSelectedId());
			}
		}
		return sb.toString();
	}
}
