/*
 * A media item whose sanitize and child-ID parsing do nothing and which offers no download task.
 * The controller's three-argument constructor builds one to carry a type and code into the player
 * bar's setVisibleButtons call.
 */
package com.dorvetra.cinema.player;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

/**
 * Temporary item handed to the player bar from the controller's constructor
 */
class PreviewItem extends MediaItem {
	final VideoControllerView videoView;

	PreviewItem(VideoControllerView videoView, int itemType) {
		super(itemType);
		this.videoView = videoView;
	}

	private static final long serialVersionUID2 = 1L;

	@Override
	public void sanitize(String subRoot) {

	}

	@Override
	public void parseChildIds(String url) {

	}

	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}
}
