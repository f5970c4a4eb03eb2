package com.dorvetra.baike.activity;

import com.dorvetra.group.helper.OutlinkHandler;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.util.ResourceTypes;

/**
 * A resource linked in the entry's text was tapped: a book shows the read prompt, anything else
 * opens its detail.
 */
class OutlinkListener implements OutlinkHandler {
	private final BaikeDetailActivity activity;

	OutlinkListener(BaikeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOutlink(int type, String id) {
		if (ResourceTypes.normalizeType(type) == ResourceTypes.TYPE_BOOK && activity.keyHelper != null) {
			ImageResource book = new ImageResource(type);
			book.setCode(id);
			activity.keyHelper.showBook(book);
			return;
		}
		MediaItem item = ResourceTypes.createItem(type, false);
		if (item != null) {
			item.setCode(id);
			ResourceTypes.openDetail(activity, item);
		}
	}
}
