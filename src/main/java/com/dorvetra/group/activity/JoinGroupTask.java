package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Joins the shown group; posts DetailHandler.MSG_JOINED with the server's message.
 */
class JoinGroupTask implements Runnable {
	private final GroupDetailActivity activity;
	private final GroupBean group;

	JoinGroupTask(GroupDetailActivity activity, GroupBean group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void run() {
		ApiResponse r = GroupApi.getInstance().joinGroup(true, group.getId(), group.getName(), null);
		int level = AccessLevelResolver.resolve(r);
		boolean ok = level == 1 || level == 3;
		String msg = ok ? "已加入" + group.getName() : level == 2 ? r.getMessage() : "网络异常，请稍后再试";
		activity.handler.obtainMessage(DetailHandler.MSG_JOINED, ok ? 1 : 0, 0, msg).sendToTarget();
	}
}
