package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.book.BookInfo;

import java.util.List;

/**
 * UI side of the tell-story tab's load: 0 = load started (the rows stay until new ones come),
 * MSG_LOADED = the stories in obj, MSG_FAILED = the message in obj.
 */
class TellStoryLoadHandler extends Handler {
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	private final HomeTellStoryFragment fragment;

	TellStoryLoadHandler(HomeTellStoryFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		switch (msg.what) {
		case MSG_LOADED:
			fragment.items.clear();
			fragment.items.addAll((List<BookInfo>) msg.obj);
			fragment.storyAdapter.setData((List<BookInfo>) msg.obj);
			break;
		case MSG_FAILED:
			Toast.makeText(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
