package com.dorvetra.group.activity;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the group and the first page of its topics in the current sort and tag; posts
 * DetailHandler.MSG_LOADED with the group or MSG_FAILED with the reason.
 */
class RequestTopicsTask implements Runnable {
	private final GroupDetailActivity activity;
	private final int timeout;

	RequestTopicsTask(GroupDetailActivity activity, int timeout) {
		this.activity = activity;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		if (timeout > 0) {
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
			}
		}
		ApiResponse r = GroupApi.getInstance().getDetail(activity.groupId, activity.request.pageIndex,
				activity.request.pageCount);
		int level = AccessLevelResolver.resolve(r);
		activity.loading = false;
		if ((level == 1 || level == 3) && r.getData() instanceof GroupBean) {
			GroupBean group = (GroupBean) r.getData();
			if (group.getCode() == null)
				group.setCode(activity.groupId);
			if (group.joined)
				ExemptionRegistry.add(group, false);
			activity.handler.obtainMessage(DetailHandler.MSG_LOADED, group).sendToTarget();
		} else {
			activity.handler.obtainMessage(DetailHandler.MSG_FAILED,
					level == 2 ? r.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
