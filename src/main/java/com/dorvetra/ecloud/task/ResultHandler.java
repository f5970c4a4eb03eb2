package com.dorvetra.ecloud.task;

import android.os.Handler;
import android.os.Message;

/**
 * Brings the course-book lookup back to the UI thread: 0 started, 1 ready (obj = {id, title,
 * url}), 2 failed (obj = message).
 */
public class ResultHandler extends Handler {
	static final int MSG_START = 0;
	static final int MSG_READY = 1;
	static final int MSG_FAILED = 2;

	private final ResultCallback callback;

	public ResultHandler(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START:
			callback.onStart();
			break;
		case MSG_READY:
			String[] info = (String[]) msg.obj;
			callback.onReady(info[0], info[1], info[2]);
			break;
		case MSG_FAILED:
			callback.onFailed((String) msg.obj);
			break;
		}
	}
}
