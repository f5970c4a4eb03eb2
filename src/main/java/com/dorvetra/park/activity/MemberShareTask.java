package com.dorvetra.park.activity;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Reports how sharing the activity ended (MemberTasks.request "share"); the record the server
 * answers becomes the account's.
 */
class MemberShareTask implements Runnable {
	final WinMemberAct act;
	private final boolean success;

	MemberShareTask(WinMemberAct act, boolean success) {
		this.act = act;
		this.success = success;
	}

	@Override
	public void run() {
		ApiResponse response = MemberTasks.request("share", success ? "1" : "0");
		if (AccessLevelResolver.resolve(response) == AccessLevelResolver.LEVEL_OK && response.getData() != null)
			act.handler.obtainMessage(TaskHandler.MSG_TASK_STATE, response.getData()).sendToTarget();
	}
}
