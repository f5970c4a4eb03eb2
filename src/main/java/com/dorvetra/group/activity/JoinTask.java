package com.dorvetra.group.activity;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Joins the group when not joined, else leaves it; on success the joined state and the registry
 * change (forced, so the group lists reload). Posts InfoHandler.MSG_DONE.
 */
class JoinTask implements Runnable {
	private final GroupInfoActivity activity;
	private final GroupBean group;

	JoinTask(GroupInfoActivity activity, GroupBean group) {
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
		activity.infoHandler.obtainMessage(InfoHandler.MSG_DONE, msg).sendToTarget();
	}
}
