package com.dorvetra.park.fragment;

import com.dorvetra.park.receiver.CollectChangeListener;

/**
 * An item was collected or taken out of the collection: the track rows mark collected tracks,
 * so they are drawn again.
 */
class AudioTabCollectCallback implements CollectChangeListener {
	private final AudioTab fragment;

	AudioTabCollectCallback(AudioTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCollected(String id, int type) {
		fragment.albumAdapter().notifyDataSetChanged();
	}

	@Override
	public void onUncollected(String id, int type) {
		fragment.albumAdapter().notifyDataSetChanged();
	}
}
