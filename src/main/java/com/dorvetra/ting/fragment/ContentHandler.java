package com.dorvetra.ting.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Shows on the content page the results of the collect, uncollect and recommend requests, which
 * run off the main thread. Holds the fragment weakly; a result for a gone page is dropped.
 */
class ContentHandler extends Handler {
	/** arg1 1 = collected, 0 = failed; obj = the server's message or null. */
	static final int MSG_COLLECT_RESULT = 1;
	/** arg1 1 = collect cancelled, 0 = failed; obj = the server's message or null. */
	static final int MSG_UNCOLLECT_RESULT = 2;
	/** obj = the text the recommend call answered, or null. */
	static final int MSG_RECOMMEND_RESULT = 3;

	private final WeakReference<TingPlayContentFragment> fragmentRef;

	ContentHandler(TingPlayContentFragment fragment) {
		fragmentRef = new WeakReference<TingPlayContentFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		TingPlayContentFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.getActivity() == null) return;
		String text = (String) msg.obj;
		switch (msg.what) {
		case MSG_COLLECT_RESULT:
			if (msg.arg1 == 1) fragment.collectButton.setSelected(true);
			if (text == null || text.length() == 0) text = msg.arg1 == 1 ? "收藏成功" : "收藏失败，请稍后再试";
			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
			break;
		case MSG_UNCOLLECT_RESULT:
			if (msg.arg1 == 1) fragment.collectButton.setSelected(false);
			if (text == null || text.length() == 0) text = msg.arg1 == 1 ? "已取消收藏" : "取消收藏失败，请稍后再试";
			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
			break;
		case MSG_RECOMMEND_RESULT:
			if (text != null && text.length() > 0) {
				Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
