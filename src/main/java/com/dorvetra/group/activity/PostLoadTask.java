package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.group.post.Reply;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of replies (from the primary loader's floor, in its order) into the
 * secondary loader and the topic; posts MSG_REPLIES_LOADED (arg1 1 = scroll to the end) or
 * MSG_LOAD_FAILED.
 */
class PostLoadTask implements Runnable {
	private final GroupTopicDetail activity;
	private final boolean scrollToBottom;

	PostLoadTask(GroupTopicDetail activity, boolean scrollToBottom) {
		this.activity = activity;
		this.scrollToBottom = scrollToBottom;
	}

	@Override
	public void run() {
		Reply loader = activity.secondaryLoader;
		loader.copyFrom(activity.primaryLoader);
		ArrayList list = activity.itemList;
		list.clear();
		ApiResponse response = GroupApi.getInstance().getPostList(loader, list);
		int level = AccessLevelResolver.resolve(response);
		if (level == 1 || level == 3) {
			ArrayList page = new ArrayList(list);
			if (page.size() > 0)
				loader.setFloor(((ContentHolder) page.get(page.size() - 1)).floor);
			list.clear();
			activity.loading = false;
			activity.handler.obtainMessage(TopicDetailHandler.MSG_REPLIES_LOADED, scrollToBottom ? 1 : 0, 0, page)
					.sendToTarget();
		} else {
			list.clear();
			activity.loading = false;
			activity.handler.obtainMessage(TopicDetailHandler.MSG_LOAD_FAILED,
					level == 2 ? response.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
