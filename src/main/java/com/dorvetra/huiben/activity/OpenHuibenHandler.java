package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.huiben.book.BookPages;

/**
 * Result of OpenHuibenLoadTask on the main thread: a loaded book opens the reader (unless the
 * opening screen was left meanwhile), a failure shows its text; the opening screen closes either
 * way.
 */
class OpenHuibenHandler extends Handler {

	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	final OpenHuibenAct activity;

	OpenHuibenHandler(OpenHuibenAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LOADED) {
			if (!activity.paused) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(HuibenReadingActivity.INTENT_BEAN, (BookPages) msg.obj);
				Intent intent = new Intent(activity, HuibenReadingActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			activity.finish();
		} else if (msg.what == MSG_FAILED) {
			Toast.makeText(activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
