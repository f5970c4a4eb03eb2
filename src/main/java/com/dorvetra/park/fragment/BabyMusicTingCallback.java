package com.dorvetra.park.fragment;

import com.dorvetra.ting.receiver.RetrieverListener;

/** The player changed track: the track rows are drawn again to mark the one playing now. */
class BabyMusicTingCallback implements RetrieverListener {
	private final HomeBabyMusicFragment fragment;

	BabyMusicTingCallback(HomeBabyMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetrieved() {
		fragment.albumAdapter.notifyDataSetChanged();
	}
}
