package com.dorvetra.baike.activity;

import com.dorvetra.group.helper.OutlinkHandler;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.util.ResourceTypes;

/**
 * A resource linked in a comment was tapped: a book shows the read prompt, anything else opens
 * its detail.
 */
class OutlinkCallback implements OutlinkHandler {
	private final BaikeCommentActivity activity;

	OutlinkCallback(BaikeCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOutlink(int type, String id) {
		if (ResourceTypes.normalizeType(type) == ResourceTypes.TYPE_BOOK && activity.overlayHelper != null) {
			ImageResource book = new ImageResource(type);
			book.setCode(id);
			activity.overlayHelper.showBook(book);
			return;
		}
		MediaItem item = ResourceTypes.createItem(type, false);
		if (item != null) {
			item.setCode(id);
			ResourceTypes.openDetail(activity, item);
		}
	}
}
