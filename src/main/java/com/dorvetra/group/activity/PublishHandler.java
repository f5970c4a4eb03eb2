package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Result of publishing a topic: MSG_DONE with the message; arg1 1 closes the screen with result 1
 * so the group reloads its topics.
 */
class PublishHandler extends Handler {
	static final int MSG_DONE = 1;
	private final WeakReference<GroupTopicPublish> ref;

	PublishHandler(GroupTopicPublish activity) {
		ref = new WeakReference<GroupTopicPublish>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupTopicPublish act = ref.get();
		if (act == null || act.isFinishing() || msg.what != MSG_DONE)
			return;
		act.dismissProgress();
		act.publishing = false;
		if (msg.obj != null)
			Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
		if (msg.arg1 == 1) {
			act.setResult(1);
			act.finish();
		}
	}
}
