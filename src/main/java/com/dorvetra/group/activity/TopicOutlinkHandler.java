package com.dorvetra.group.activity;

import android.app.Activity;

import com.dorvetra.group.helper.OutlinkHandler;
import com.dorvetra.model.MediaItem;
import com.dorvetra.util.ResourceTypes;

/**
 * A linked resource in a post was tapped: opens its detail screen.
 */
class TopicOutlinkHandler implements OutlinkHandler {
	private final Activity activity;

	TopicOutlinkHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onOutlink(int type, String id) {
		MediaItem item = ResourceTypes.createItem(type, false);
		if (item != null) {
			item.setCode(id);
			ResourceTypes.openDetail(activity, item);
		}
	}
}
