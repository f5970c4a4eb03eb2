package com.dorvetra.audio.activity;

import com.dorvetra.park.model.ResourceItem;
import com.dorvetra.park.support.widget.TagSelectListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A category tag was picked: the list shown (downloads or collected) shows that category's items.
 */
class TagMenuListener implements TagSelectListener {
	final MyAudioActivity activity;

	TagMenuListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTagSelected(int position) {
		boolean downloads = activity.listView.getAdapter() == activity.albumAdapter;
		LinkedHashMap map = downloads ? activity.playlistMap : activity.albumMap;
		Iterator keys = map.keySet().iterator();
		for (int i = 0; i < position && keys.hasNext(); i++) keys.next();
		if (!keys.hasNext()) return;
		ResourceItem category = (ResourceItem) keys.next();
		if (downloads) {
			activity.albumAdapter.setData((ArrayList) map.get(category), category.getId(), category.getName(), activity.tagSelector.getSelectedTag());
		} else {
			activity.playlistAdapter.setData((ArrayList) map.get(category), category.getId(), category.getName(), activity.tagSelector.getSelectedTag());
		}
	}
}
