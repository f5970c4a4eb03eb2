package com.dorvetra.park.model;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

/**
 * A park activity (resource type 240): an event whose page is a group topic. It has no child
 * items, no extra text and nothing to download.
 */
public class ActivityItem extends MediaItem {
	private static final long serialVersionUID = 240L;

	public ActivityItem(int type) {
		super(type);
	}

	/** An activity has no children; the field carries its parameters, kept as they came. */
	@Override
	public void parseChildIds(String childIds) {
		setParams(childIds);
	}

	/** The extra text of an activity is kept as its remark. */
	@Override
	public void sanitize(String text) {
		setRemark(text);
	}

	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}
}
