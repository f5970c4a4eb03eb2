package com.dorvetra.group.activity;

import android.view.View;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.group.post.Reply;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

/**
 * One change of the topic screen sent to the server: collect, like, visibility limit (id is the
 * limit), delete the topic, delete a reply (id is the reply's id), or open a folded reply. As a
 * click listener (the confirm button of a prompt) it shows the progress and runs itself.
 */
class TopicActionTask implements Runnable, View.OnClickListener {
	static final int COLLECT = 0, LIKE = 1, LIMIT = 2, DELETE_TOPIC = 3, DELETE_POST = 4, REPLY_DETAIL = 5;

	private final GroupTopicDetail activity;
	private final int action;
	private final String id;
	private final ContentHolder reply;

	TopicActionTask(GroupTopicDetail activity, int action, String id) {
		this.activity = activity;
		this.action = action;
		this.id = id;
		this.reply = null;
	}

	TopicActionTask(GroupTopicDetail activity, ContentHolder reply) {
		this.activity = activity;
		this.action = REPLY_DETAIL;
		this.id = reply.current != null ? reply.current.name : null;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress("请稍等···");
		DisplayProvider.EXECUTOR.execute(this);
	}

	private static boolean ok(ApiResponse r) {
		int level = AccessLevelResolver.resolve(r);
		return level == 1 || level == 3;
	}

	private static String reason(ApiResponse r, String def) {
		return r != null && r.getMessage() != null && r.getMessage().length() > 0 ? r.getMessage() : def;
	}

	@Override
	public void run() {
		GroupApi api = GroupApi.getInstance();
		Topic topic = activity.topicModel;
		ApiResponse r;
		switch (action) {
		case COLLECT: {
			boolean collect = !topic.collected;
			r = api.setTopicCollected(id, collect);
			if (ok(r))
				topic.collected = collect;
			done(ok(r) ? (collect ? "收藏成功" : "已取消收藏") : reason(r, "操作失败，请稍后再试"));
			break;
		}
		case LIKE: {
			boolean like = !topic.liked;
			r = api.likeTopic(id, like);
			if (ok(r)) {
				topic.liked = like;
				if (like)
					topic.incrementCount();
				else
					topic.decrementCount();
			}
			done(ok(r) ? null : reason(r, "操作失败，请稍后再试"));
			break;
		}
		case LIMIT: {
			int limit = Integer.parseInt(id);
			r = api.limitTopic(activity.topicId, limit);
			if (ok(r))
				topic.setFloor(limit);
			done(ok(r) ? "设置成功" : reason(r, "设置失败，请稍后再试"));
			break;
		}
		case DELETE_TOPIC:
			r = api.deleteTopic(id);
			if (ok(r))
				activity.handler.obtainMessage(TopicDetailHandler.MSG_TOPIC_DELETED, reason(r, "删除成功")).sendToTarget();
			else
				done(reason(r, "删除失败，请稍后再试"));
			break;
		case DELETE_POST:
			r = api.deletePost(id);
			if (ok(r))
				activity.handler.obtainMessage(TopicDetailHandler.MSG_REPLY_REMOVED, id).sendToTarget();
			else
				done(reason(r, "删除失败，请稍后再试"));
			break;
		case REPLY_DETAIL: {
			Reply loader = new Reply(activity.topicId, 1);
			loader.floor = reply.floor;
			ArrayList list = new ArrayList(1);
			r = api.getPostList(loader, list);
			if (ok(r)) {
				for (Object o : list) {
					ContentHolder c = (ContentHolder) o;
					if (c.floor == reply.floor && c.plainText != null) {
						reply.parse(c.plainText);
						reply.plainText = c.plainText;
					}
				}
				reply.toggle();
			}
			done(ok(r) ? null : reason(r, "加载失败，请稍后再试"));
			break;
		}
		}
	}

	private void done(String msg) {
		activity.handler.obtainMessage(TopicDetailHandler.MSG_ACTION_DONE, 0, 1, msg).sendToTarget();
	}
}
