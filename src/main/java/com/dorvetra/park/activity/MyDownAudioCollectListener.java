package com.dorvetra.park.activity;

import com.dorvetra.park.receiver.CollectChangeListener;

/**
 * A track was collected or taken out of the collection: the track rows mark collected tracks,
 * so they are drawn again when it is one of them.
 */
class MyDownAudioCollectListener implements CollectChangeListener {
	final MyDownAudioActivity activity;

	MyDownAudioCollectListener(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCollected(String id, int type) {
		refresh(id);
	}

	@Override
	public void onUncollected(String id, int type) {
		refresh(id);
	}

	private void refresh(String id) {
		for (Object o : activity.downloader.getChildren()) {
			if (id != null && id.equals(((com.dorvetra.model.MediaItem) o).getCode())) {
				activity.adapter.notifyDataSetChanged();
				return;
			}
		}
	}
}
