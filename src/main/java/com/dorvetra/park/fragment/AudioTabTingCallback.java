package com.dorvetra.park.fragment;

import com.dorvetra.ting.receiver.RetrieverListener;

/** The player changed track: the track rows are drawn again to mark the one playing now. */
class AudioTabTingCallback implements RetrieverListener {
	private final AudioTab fragment;

	AudioTabTingCallback(AudioTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetrieved() {
		fragment.albumAdapter().notifyDataSetChanged();
	}
}
