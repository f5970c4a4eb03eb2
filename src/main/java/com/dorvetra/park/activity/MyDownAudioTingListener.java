package com.dorvetra.park.activity;

import com.dorvetra.ting.receiver.RetrieverListener;

/** The player changed track: both lists are drawn again to mark the track now playing. */
class MyDownAudioTingListener implements RetrieverListener {
	final MyDownAudioActivity activity;

	MyDownAudioTingListener(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetrieved() {
		activity.adapter.notifyDataSetChanged();
		activity.audioAdapter.notifyDataSetChanged();
	}
}
