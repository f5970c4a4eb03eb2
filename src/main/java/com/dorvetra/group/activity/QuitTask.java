package com.dorvetra.group.activity;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Quits a joined group of the catalogue, or joins one not joined; posts ListHandler.MSG_JOIN_DONE.
 */
class QuitTask implements Runnable {
	private final GroupListActivity activity;
	private final GroupBean group;

	QuitTask(GroupListActivity activity, GroupBean group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void run() {
		boolean join = !group.joined;
		ApiResponse r = GroupApi.getInstance().joinGroup(join, group.getId(), group.getName(), null);
		int level = AccessLevelResolver.resolve(r);
		String msg;
		if (level == 1 || level == 3) {
			group.joined = join;
			if (join)
				ExemptionRegistry.add(group, true);
			else
				ExemptionRegistry.remove(group.getId(), true);
			msg = (join ? "已加入" : "已退出") + group.getName();
		} else {
			msg = level == 2 ? r.getMessage() : "网络异常，请稍后再试";
		}
		activity.handler.obtainMessage(ListHandler.MSG_JOIN_DONE, msg).sendToTarget();
	}
}
