package com.dorvetra.park.fragment;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;

/** Joins a group not yet joined, or quits a joined one, and hands the answer to the tab. */
class GroupJoinTask implements Runnable {
	final HomeGroupFragment fragment;
	final GroupBean group;

	GroupJoinTask(HomeGroupFragment fragment, GroupBean group) {
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public void run() {
		fragment.handler.obtainMessage(GroupHandler.MSG_JOIN_DONE, new GroupHandler.JoinResult(group,
				GroupApi.getInstance().joinGroup(!group.joined, group.getId(), group.getName(), null))).sendToTarget();
	}
}
