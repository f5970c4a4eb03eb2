package com.dorvetra.baike.activity;

import com.dorvetra.baike.model.BaikeQuery;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Fetches the next page of the list (from the screen's filter offset) on a pool thread and
 * hands it to BaikeListHandler; when the list has no more pages it only reports that.
 */
class LoadMoreTask implements Runnable {
	final BaikeListActivity activity;
	private final BaikeQuery query;
	private final boolean more;

	LoadMoreTask(BaikeListActivity activity) {
		this.activity = activity;
		this.query = activity.filter.copy();
		this.more = activity.listAdapter.hasMore();
	}

	@Override
	public void run() {
		if (!more) {
			activity.handler.obtainMessage(BaikeListHandler.MSG_MORE_LOADED, null).sendToTarget();
			return;
		}
		ApiResponse response = BaikeListRequest.fetch(query);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			activity.handler.obtainMessage(BaikeListHandler.MSG_MORE_LOADED,
					new BaikeListHandler.Page(query, response)).sendToTarget();
		} else {
			activity.handler.obtainMessage(BaikeListHandler.MSG_FAILED, 1, 0,
					level == AccessLevelResolver.LEVEL_REFUSED ? response.getMessage() : null).sendToTarget();
		}
	}
}
