package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.post.Topic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI messages of GroupTopicDetail: 1 page load start, 12 replies load start, 2 topic loaded (then
 * the replies load), 3 replies loaded (obj the page, arg1 1 = scroll to the end), 4 failed (obj
 * reason), 5 action done (obj message, arg1 1 = reply sent, arg2 1 = header changed), 6 topic
 * deleted, 7 reply removed (obj reply id).
 */
class TopicDetailHandler extends Handler {
	static final int MSG_PAGE_START = 1;
	static final int MSG_TOPIC_LOADED = 2;
	static final int MSG_REPLIES_LOADED = 3;
	static final int MSG_LOAD_FAILED = 4;
	static final int MSG_ACTION_DONE = 5;
	static final int MSG_TOPIC_DELETED = 6;
	static final int MSG_REPLY_REMOVED = 7;
	static final int MSG_REPLIES_START = 12;

	private final WeakReference<GroupTopicDetail> ref;

	TopicDetailHandler(GroupTopicDetail activity) {
		ref = new WeakReference<GroupTopicDetail>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupTopicDetail act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_PAGE_START:
			act.getFailedView.setVisibility(View.GONE);
			if (act.loadingHelper != null)
				act.loadingHelper.showWithoutMessage();
			break;
		case MSG_REPLIES_START:
			act.getFailedView.setVisibility(View.GONE);
			break;
		case MSG_TOPIC_LOADED: {
			Topic topic = act.topicModel;
			act.topicNameView.setText(topic.title);
			act.hotIcon.setVisibility(topic.top ? View.VISIBLE : View.GONE);
			act.newIcon.setVisibility(topic.pinned ? View.VISIBLE : View.GONE);
			act.qualityIcon.setVisibility(topic.essence ? View.VISIBLE : View.GONE);
			act.recommendIcon.setVisibility(topic.rank2 > 0 ? View.VISIBLE : View.GONE);
			if (topic.groupName != null && topic.groupName.length() > 0) {
				act.groupView.setText("来自圈子：" + topic.groupName);
				act.groupView.setVisibility(View.VISIBLE);
			}
			act.updateHeaderControls();
			act.loadReplies(false);
			break;
		}
		case MSG_REPLIES_LOADED:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.syncReplyLoader();
			for (Object o : (ArrayList) msg.obj)
				act.topicModel.addReply((com.dorvetra.group.post.ContentHolder) o);
			act.adapter.setItems(act.topicModel.replies);
			act.listView.onRefreshComplete();
			if (msg.arg1 == 1)
				act.listView.getRefreshableView().setSelection(act.adapter.getCount() - 1);
			break;
		case MSG_LOAD_FAILED:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.listView.onRefreshComplete();
			act.showLoadError((String) msg.obj);
			break;
		case MSG_ACTION_DONE:
			act.dismissProgress();
			if (msg.arg1 == 1) {
				act.replyTarget = null;
				act.replyLayout.resetInput(null);
				act.resetReplyState();
				act.topicModel.replyCount++;
				act.updateHeaderControls();
				act.onRefresh();
			}
			if (msg.arg2 == 1)
				act.updateHeaderControls();
			act.adapter.notifyDataSetChanged();
			if (msg.obj != null)
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_TOPIC_DELETED:
			act.dismissProgress();
			if (msg.obj != null)
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			act.setResult(1);
			act.finish();
			break;
		case MSG_REPLY_REMOVED:
			act.dismissProgress();
			String id = (String) msg.obj;
			for (int i = 0; i < act.topicModel.replies.size(); i++) {
				com.dorvetra.group.post.ContentHolder c = (com.dorvetra.group.post.ContentHolder) act.topicModel.replies.get(i);
				if (c.current != null && id != null && id.equals(c.current.name)) {
					act.topicModel.replies.remove(i);
					break;
				}
			}
			if (act.topicModel.replyCount > 0)
				act.topicModel.replyCount--;
			act.adapter.setItems(act.topicModel.replies);
			act.updateHeaderControls();
			break;
		}
	}
}
