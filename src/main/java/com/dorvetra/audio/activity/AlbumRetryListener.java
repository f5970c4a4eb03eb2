/*
 * A retry from the loading view reloads the album with page size 0, passing through loadAlbum's
 * busy check.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.park.ui.RetryListener;

class AlbumRetryListener implements RetryListener {
	
	final AudioAlbumDetailActivity activity;
	
	AlbumRetryListener(AudioAlbumDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRetry() {
		activity.loadAlbum(0);
	}
}
