package com.dorvetra.park.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads a page of the featured tab (精选, getSecondType()) of a resource home and hands it to the
 * activity's MainHandler.
 */
class SecondPageLoader implements Runnable {
	final BaseXbMainActivity activity;
	final int tab;
	final int type;
	final int start;
	final ArrayList items = new ArrayList();
	boolean hasMore;

	/** position: the page to show, 0 the first. */
	SecondPageLoader(BaseXbMainActivity activity, int position) {
		this.activity = activity;
		tab = activity.getSecondType();
		type = activity.settings.getMediaType();
		start = position * DataLoader.PAGE_SIZE;
	}

	@Override
	public void run() {
		ApiResponse r = DataLoader.loadFeatured(items, type, start);
		if (AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_NONE
				|| AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_REFUSED) {
			activity.handler.obtainMessage(MainHandler.MSG_ERROR, tab, 0, r == null ? null : r.getMessage()).sendToTarget();
			return;
		}
		hasMore = start + items.size() < r.getValue();
		activity.handler.obtainMessage(MainHandler.MSG_FEATURED, tab, 0, this).sendToTarget();
	}
}
