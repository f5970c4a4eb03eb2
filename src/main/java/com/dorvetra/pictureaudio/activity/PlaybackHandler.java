package com.dorvetra.pictureaudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.pictureaudio.bean.BookPageData;

/**
 * Result of PlayRunnable on the main thread: a loaded book opens the reader (unless the opening
 * screen was left meanwhile), a failure shows its text; the opening screen closes either way.
 */
class PlaybackHandler extends Handler {

	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	final OpenPictureAudioAct activity;

	PlaybackHandler(OpenPictureAudioAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LOADED) {
			if (!activity.paused) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.dorvetra.pictureaudio.activity.PictureAudioReadingActivity.INTENT_BEAN",
						(BookPageData) msg.obj);
				Intent intent = new Intent(activity, PictureAudioReadingActivity.class);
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
