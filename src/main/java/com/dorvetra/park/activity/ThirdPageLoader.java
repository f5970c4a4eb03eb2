package com.dorvetra.park.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.LinkedHashMap;

/**
 * Loads the ranking tab (排行, getThirdType()) of a resource home: the ranking lists are fetched
 * once, then the one at position (its tag in the catalog menu) is shown. The lists go back to the
 * activity's MainHandler, which keeps them in itemMap.
 */
class ThirdPageLoader implements Runnable {
	final BaseXbMainActivity activity;
	final int tab;
	final int type;
	final int position;
	/** The ranking lists: those held already, or those fetched (fetched true). */
	LinkedHashMap catalogs;
	boolean fetched;

	ThirdPageLoader(BaseXbMainActivity activity, int position) {
		this.activity = activity;
		this.position = position;
		tab = activity.getThirdType();
		type = activity.settings.getMediaType();
		if (!activity.itemMap.isEmpty())
			catalogs = new LinkedHashMap(activity.itemMap);
	}

	@Override
	public void run() {
		if (catalogs == null) {
			LinkedHashMap map = new LinkedHashMap();
			ApiResponse r = DataLoader.loadRanking(map, type);
			if (AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_NONE
					|| AccessLevelResolver.resolve(r) == AccessLevelResolver.LEVEL_REFUSED) {
				activity.handler.obtainMessage(MainHandler.MSG_ERROR, tab, 0, r == null ? null : r.getMessage()).sendToTarget();
				return;
			}
			catalogs = map;
			fetched = true;
		}
		activity.handler.obtainMessage(MainHandler.MSG_CATALOG, tab, 0, this).sendToTarget();
	}
}
