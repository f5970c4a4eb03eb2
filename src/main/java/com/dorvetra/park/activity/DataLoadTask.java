package com.dorvetra.park.activity;

import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of the paged list shown (the featured or the filter tab) after the items it
 * has, when the last answer said more follow; the ranking lists come whole. The page goes to the
 * activity's MainHandler, which ends the loading; with nothing to load it ends here.
 */
class DataLoadTask implements Runnable {
	final BaseXbMainActivity activity;
	final int tab;
	final int type;
	final BaseListAdapter adapter;
	final String filters;
	final int start;
	/** True when the list shown has a next page to load. */
	final boolean canLoad;
	final ArrayList items = new ArrayList();
	boolean hasMore;

	/** Made on the UI thread: takes the selected tab's list as it stands. */
	DataLoadTask(BaseXbMainActivity activity) {
		this.activity = activity;
		tab = activity.titleBar.getSelectedIndex();
		type = activity.settings.getMediaType();
		if (activity.onAction(tab))
			adapter = activity.thirdAdapter;
		else if (activity.isSecondType(tab))
			adapter = activity.secondAdapter;
		else
			adapter = null;
		filters = FirstPageLoader.query(activity.dataSource);
		start = adapter == null ? 0 : adapter.getDataList().size();
		canLoad = adapter != null && adapter.hasItems() && activity.handler.hasMore(tab);
	}

	@Override
	public void run() {
		if (!canLoad) {
			activity.setLoading(false);
			return;
		}
		ApiResponse r = adapter == activity.thirdAdapter
				? DataLoader.loadFiltered(items, type, filters, start)
				: DataLoader.loadFeatured(items, type, start);
		if (AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_NONE
				|| AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_REFUSED) {
			activity.handler.obtainMessage(MainHandler.MSG_MORE_FAILED, tab, 0, this).sendToTarget();
			return;
		}
		hasMore = start + items.size() < r.getValue();
		activity.handler.obtainMessage(MainHandler.MSG_MORE, tab, 0, this).sendToTarget();
	}
}
