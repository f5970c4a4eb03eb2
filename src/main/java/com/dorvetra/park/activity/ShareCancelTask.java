package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.util.ShareLink;

/** Reports the shared item (分享取消) to the server, off the main thread. */
class ShareCancelTask implements Runnable {
	final SNSShareActivity activity;
	private final ShareLink content;
	private final int shareType;

	ShareCancelTask(SNSShareActivity activity) {
		this.activity = activity;
		// read now: the activity clears the shared item when it closes
		this.content = SNSShareActivity.shareContent;
		this.shareType = activity.shareType;
	}

	@Override
	public void run() {
		if (content == null) return;
		ApiClient.getInstance().reportShare(content.getType(), content.getId(), shareType, 0);
	}
}
