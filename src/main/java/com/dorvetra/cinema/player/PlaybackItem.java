package com.dorvetra.cinema.player;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

/**
 * Temporary item handed to the player bar when the controls are set up
 */
class PlaybackItem extends MediaItem {
	/**
	 * Like PreviewItem, the only thing read from it is the type and code used by
	 * setVisibleButtons. The controller reference is never read.
	 */
	final VideoControllerView videoView;

	PlaybackItem(VideoControllerView videoView, int itemType) {
		super(itemType);
		this.videoView = videoView;
	}

	private static final long serialVersionUID3 = 1L;

	/**
	 * These are intentionally empty, and there is no download task for this placeholder item.
	 */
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
