package com.dorvetra.park.activity;

import com.dorvetra.ting.receiver.RetrieverListener;

/** The player changed track: both lists are drawn again to mark the track now playing. */
class RetrieverReceiverListener implements RetrieverListener {
	final CollectAudioActivity activity;

	RetrieverReceiverListener(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetrieved() {
		activity.audioAdapter.notifyDataSetChanged();
		activity.songAdapter.notifyDataSetChanged();
	}
}
