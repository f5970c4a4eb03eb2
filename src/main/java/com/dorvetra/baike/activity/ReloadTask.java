package com.dorvetra.baike.activity;

import com.dorvetra.baike.model.BaikeQuery;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Fetches the first page of the list for the screen's filter on a pool thread, after a delay
 * (so the loading panel shows first), and hands it to BaikeListHandler.
 */
class ReloadTask implements Runnable {
	final BaikeListActivity activity;
	private final int delay;
	private final BaikeQuery query;

	ReloadTask(BaikeListActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
		this.query = activity.filter.copy();
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ApiResponse response = BaikeListRequest.fetch(query);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			BaikeListHandler.Page page = new BaikeListHandler.Page(query, response);
			activity.handler.obtainMessage(BaikeListHandler.MSG_RELOADED, page).sendToTarget();
		} else {
			activity.handler.obtainMessage(BaikeListHandler.MSG_FAILED, 0, 0,
					level == AccessLevelResolver.LEVEL_REFUSED ? response.getMessage() : null).sendToTarget();
		}
	}
}
