package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Signs in to the group today; posts DetailHandler.MSG_SIGNED_IN with the server's message.
 */
class SignInTask implements Runnable {
	private final GroupDetailActivity activity;

	SignInTask(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiResponse r = GroupApi.getInstance().signIn(activity.groupId);
		int level = AccessLevelResolver.resolve(r);
		boolean ok = level == 1 || level == 3;
		String msg = r != null && r.getMessage() != null ? r.getMessage() : ok ? "签到成功" : "签到失败，请稍后再试";
		activity.handler.obtainMessage(DetailHandler.MSG_SIGNED_IN, ok ? 1 : 0, 0, msg).sendToTarget();
	}
}
