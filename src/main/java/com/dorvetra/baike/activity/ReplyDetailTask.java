package com.dorvetra.baike.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.group.post.Reply;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads one folded comment again (the page that starts at its floor) and shows it unfolded in
 * place of the folded row.
 */
class ReplyDetailTask implements Runnable {
	private final BaikeCommentActivity activity;
	private final ContentHolder item;

	ReplyDetailTask(BaikeCommentActivity activity, ContentHolder item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		Reply loader = new Reply(activity.topicId, 1);
		loader.visibility = activity.primaryLoader.visibility;
		loader.floor = item.floor;
		ArrayList list = new ArrayList();
		ApiResponse response = GroupApi.getInstance().getPostList(loader, list);
		int level = AccessLevelResolver.resolve(response);
		String msg = null;
		ContentHolder found = null;
		if (level == 1 || level == 3) {
			for (Object o : list) {
				if (((ContentHolder) o).floor == item.floor) {
					found = (ContentHolder) o;
					break;
				}
			}
			if (found == null)
				msg = "该回复已不存在";
		} else if (level == 2) {
			msg = response.getMessage();
		} else {
			msg = "网络异常，请稍后再试";
		}
		final ContentHolder loaded = found;
		if (loaded != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loaded.toggleState = 0;
					int index = activity.topicModel.replies.indexOf(item);
					if (index >= 0)
						activity.topicModel.replies.set(index, loaded);
					else
						item.toggle();
				}
			});
		}
		activity.uiHandler.obtainMessage(UiHandler.MSG_ACTION_DONE, msg).sendToTarget();
	}
}
