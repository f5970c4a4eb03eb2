package com.dorvetra.park.activity;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Searches the first page for the model's keyword and type, and hands the answer to the
 * screen's handler (SearchHandler.MSG_RESULT; arg1 the access level, obj this task). The keyword
 * and type are taken when the search starts, so an answer the user has since searched past can be
 * told apart.
 */
class SearchTask implements Runnable {
	final SearchAct act;
	final String keyword;
	final int mediaType;
	final ArrayList items = new ArrayList();
	ApiResponse response;

	SearchTask(SearchAct act) {
		this.act = act;
		keyword = act.searchModel.getKeyword();
		mediaType = act.searchModel.getMediaType();
	}

	@Override
	public void run() {
		response = act.searchModel.search(items);
		act.handler.obtainMessage(SearchHandler.MSG_RESULT, AccessLevelResolver.resolve(response), 0, this).sendToTarget();
	}

	/** True while the model still searches what this task searched. */
	boolean isCurrent() {
		return keyword != null && keyword.equals(act.searchModel.getKeyword()) && mediaType == act.searchModel.getMediaType();
	}
}
