package com.dorvetra.park.activity;

import com.dorvetra.park.net.AccessLevelResolver;

/**
 * Loads the page after the results shown and hands it to the screen's handler
 * (SearchHandler.MSG_NEXT_RESULT; arg1 the access level, obj this task).
 */
class NextPageTask extends SearchTask {

	NextPageTask(SearchAct act) {
		super(act);
	}

	@Override
	public void run() {
		response = act.searchModel.nextPage(items);
		act.handler.obtainMessage(SearchHandler.MSG_NEXT_RESULT, AccessLevelResolver.resolve(response), 0, this).sendToTarget();
	}
}
