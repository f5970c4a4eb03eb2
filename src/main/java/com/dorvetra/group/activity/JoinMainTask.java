package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Joins a group not joined yet, or quits a joined one; posts MainHandler2.MSG_JOIN_DONE.
 */
class JoinMainTask implements Runnable {
	private final GroupMainAct activity;
	private final GroupBean group;

	JoinMainTask(GroupMainAct activity, GroupBean group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void run() {
		ApiResponse r = GroupApi.getInstance().joinGroup(!group.joined, group.getId(), group.getName(), null);
		int level = AccessLevelResolver.resolve(r);
		boolean ok = level == 1 || level == 3;
		String msg = ok ? (group.joined ? "已退出" : "已加入") + group.getName()
				: level == 2 ? r.getMessage() : "网络异常，请稍后再试";
		activity.mainHandler.obtainMessage(MainHandler2.MSG_JOIN_DONE, ok ? 1 : 0, 0, new Object[] { group, msg })
				.sendToTarget();
	}
}
