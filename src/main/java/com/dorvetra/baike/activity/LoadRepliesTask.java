package com.dorvetra.baike.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.group.post.Reply;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of comments after the primary loader's floor into the secondary loader,
 * adds them to the topic and posts 3 (arg1 1 = scroll to the end) or 4 with the reason. The
 * handler then copies the secondary loader over the primary one.
 */
class LoadRepliesTask implements Runnable {
	private final BaikeCommentActivity activity;
	private final boolean scrollToBottom;

	LoadRepliesTask(BaikeCommentActivity activity, boolean scrollToBottom) {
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
			for (Object o : list) {
				activity.topicModel.addReply((ContentHolder) o);
			}
			if (list.size() > 0) {
				loader.setFloor(((ContentHolder) list.get(list.size() - 1)).floor);
			}
			list.clear();
			activity.loading = false;
			activity.uiHandler.obtainMessage(UiHandler.MSG_REPLIES_LOADED, scrollToBottom ? 1 : 0, 0).sendToTarget();
		} else {
			list.clear();
			activity.loading = false;
			activity.uiHandler.obtainMessage(UiHandler.MSG_LOAD_FAILED,
					level == 2 ? response.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
