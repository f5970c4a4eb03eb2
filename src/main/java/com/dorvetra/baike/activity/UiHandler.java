package com.dorvetra.baike.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.post.Topic;

import java.lang.ref.WeakReference;

/**
 * UI messages of the two encyclopedia screens (one handler type, two owners).
 * Detail: 0 load start, 1 loaded, 2 failed (obj message), 3 like done (obj message or null).
 * Comments: 1 page load start, 12 replies load start, 2 topic loaded, 3 replies loaded (arg1 1 =
 * scroll to the end), 4 failed (obj message), 5 action done (obj message, arg1 1 = reload replies),
 * 6 topic deleted, 7 reply removed (obj reply id).
 */
class UiHandler extends Handler {
	static final int MSG_START = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_LIKED = 3;

	static final int MSG_PAGE_START = 1;
	static final int MSG_TOPIC_LOADED = 2;
	static final int MSG_REPLIES_LOADED = 3;
	static final int MSG_LOAD_FAILED = 4;
	static final int MSG_ACTION_DONE = 5;
	static final int MSG_TOPIC_DELETED = 6;
	static final int MSG_REPLY_REMOVED = 7;
	static final int MSG_REPLIES_START = 12;

	private final WeakReference<BaikeDetailActivity> detailRef;
	private final WeakReference<BaikeCommentActivity> commentRef;

	UiHandler(BaikeDetailActivity activity) {
		detailRef = new WeakReference<BaikeDetailActivity>(activity);
		commentRef = null;
	}

	UiHandler(BaikeCommentActivity activity) {
		detailRef = null;
		commentRef = new WeakReference<BaikeCommentActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		if (detailRef != null) {
			BaikeDetailActivity act = detailRef.get();
			if (act != null && !act.isFinishing())
				handleDetail(act, msg);
		} else {
			BaikeCommentActivity act = commentRef.get();
			if (act != null && !act.isFinishing())
				handleComment(act, msg);
		}
	}

	private void handleDetail(BaikeDetailActivity act, Message msg) {
		switch (msg.what) {
		case MSG_START:
			act.failedView.setVisibility(View.GONE);
			if (act.pageHelper != null)
				act.pageHelper.showWithoutMessage();
			break;
		case MSG_LOADED:
			if (act.pageHelper != null)
				act.pageHelper.hide();
			act.bindDetail();
			break;
		case MSG_FAILED:
			if (act.pageHelper != null)
				act.pageHelper.hide();
			act.showFailedMessage((String) msg.obj);
			break;
		case MSG_LIKED:
			act.dismissProgress();
			if (act.detail != null) {
				act.likeButton.setText(act.detail.getLikeCount());
				act.likeButton.setCompoundDrawables(act.detail.isLiked() ? act.likeDrawableSelected
						: act.likeDrawableNormal, null, null, null);
			}
			if (msg.obj != null)
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void handleComment(BaikeCommentActivity act, Message msg) {
		switch (msg.what) {
		case MSG_PAGE_START:
			act.getFailedView.setVisibility(View.GONE);
			if (act.loadingHelper != null)
				act.loadingHelper.showWithoutMessage();
			break;
		case MSG_REPLIES_START:
			act.getFailedView.setVisibility(View.GONE);
			break;
		case MSG_TOPIC_LOADED:
			Topic topic = act.topicModel;
			act.topicNameView.setText(topic.title);
			act.postNumView.setText(String.valueOf(topic.replyCount));
			act.likeView.setText(topic.getCountText());
			act.likeView.setCompoundDrawables(topic.liked ? act.likeSelectedDrawable : act.likeDrawable, null, null, null);
			act.deleteView.setVisibility(act.isTopicOwner() ? View.VISIBLE : View.GONE);
			act.hotIcon.setVisibility(topic.top ? View.VISIBLE : View.GONE);
			act.newIcon.setVisibility(topic.pinned ? View.VISIBLE : View.GONE);
			act.qualityIcon.setVisibility(topic.essence ? View.VISIBLE : View.GONE);
			act.recommendIcon.setVisibility(topic.rank2 > 0 ? View.VISIBLE : View.GONE);
			act.updateHeaderControls();
			act.loadTopics(false);
			break;
		case MSG_REPLIES_LOADED:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.syncReplyLoader();
			act.adapter.setItems(act.topicModel.replies);
			act.postNumView.setText(String.valueOf(act.topicModel.replyCount));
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
				act.resetReplyState();
				act.replyTarget = null;
				act.replyLayout.resetInput(null);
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
			act.adapter.removeReply((String) msg.obj);
			break;
		}
	}
}
