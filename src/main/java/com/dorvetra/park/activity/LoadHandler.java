package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.model.BookInfo;
import com.dorvetra.park.R;

import java.lang.ref.WeakReference;

/**
 * Puts the older book detail page's loads on the page: MSG_LOADING before BookLoadTask runs,
 * then MSG_LOADED with the BookInfo or MSG_FAILED with the text for the retry panel; MSG_REWARD
 * carries ShareRewardTask's reward counts (null when none came) to the share dialog. The page is
 * held weakly, so late messages are dropped.
 */
class LoadHandler extends Handler {
	static final int MSG_LOADING = 1;
	static final int MSG_LOADED = 2;
	static final int MSG_FAILED = 3;
	static final int MSG_REWARD = 4;

	private final WeakReference activityRef;

	LoadHandler(BookStoreBDetailAct activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BookStoreBDetailAct activity = (BookStoreBDetailAct) activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_LOADING:
			activity.findViewById(R.id.dorvetra_store_bookdetail_ll_getfailed).setVisibility(View.GONE);
			activity.loadingView.showLoading(null);
			break;
		case MSG_LOADED:
			activity.book = (BookInfo) msg.obj;
			activity.bindBook();
			break;
		case MSG_FAILED:
			// The overlay stays attached but empty, so a retry can show it again.
			activity.loadingView.stopLoading();
			BookStoreBDetailAct.showLoadFailed(activity, (String) msg.obj, false);
			break;
		case MSG_REWARD:
			BookStoreBDetailAct.showShareDialog(activity, (String) msg.obj);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
