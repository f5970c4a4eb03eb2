package com.dorvetra.park.activity;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.receiver.CollectChangeListener;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ResourceTypes;

import java.util.Iterator;

/**
 * Keeps the collect screen in step with the collect broadcasts: an item of the screen's kind
 * collected elsewhere reloads the list; an item taken out of the collection leaves its row.
 */
class CollectReceiverListener implements CollectChangeListener {
	final CollectAudioActivity activity;

	CollectReceiverListener(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCollected(String id, int type) {
		if (ResourceTypes.categoryOf(type) == LoadCollectTask.typeOf(activity.collectType)) {
			activity.loadCollects(0);
		}
	}

	@Override
	public void onUncollected(String id, int type) {
		if (id == null) {
			return;
		}
		AppServices.getInstance(activity).getCollectHelper().remove(id);
		for (Iterator it = activity.items.iterator(); it.hasNext();) {
			if (id.equals(((MediaItem) it.next()).getCode())) {
				it.remove();
			}
		}
		activity.audioAdapter.remove(id);
		activity.songAdapter.remove(id);
	}
}
