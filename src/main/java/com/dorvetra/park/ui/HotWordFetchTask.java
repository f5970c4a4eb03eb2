/*
 * Fetches the hot-key list, maps the resolved access level to one of three HotWordHandler messages
 * and posts the response to the owner's handler, so the UI update runs on the handler's thread.
 * Any level other than the three named ones is reported as a network error.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.api.ParkDataFetcher;

class HotWordFetchTask implements Runnable {

	final HotWordView owner;
	
	HotWordFetchTask (HotWordView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ApiResponse response = ParkDataFetcher.getInstance().fetchHotKeys();
		int level = AccessLevelResolver.resolve(response);
		int what;
		// levels 1 and 3 are handled as success, 2 as a failure with a message
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			what = HotWordHandler.MSG_LOAD_SUCCESS;
		} else if (level == AccessLevelResolver.LEVEL_REFUSED) {
			what = HotWordHandler.MSG_LOAD_FAILED;
		} else {
			what = HotWordHandler.MSG_NETWORK_ERROR;
		}
		owner.handler.obtainMessage(what, response).sendToTarget();
	}

}
