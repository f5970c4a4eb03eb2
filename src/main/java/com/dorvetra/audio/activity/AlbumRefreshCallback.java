package com.dorvetra.audio.activity;

/**
 * Runs after a whole-album download ends, refreshing the album's state and then the header that
 * shows it.
 */
class AlbumRefreshCallback implements com.dorvetra.audio.download.DownloadFinishListener {
	
	final AudioAlbumDetailActivity activity;
	
	AlbumRefreshCallback(AudioAlbumDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
		activity.album.refreshState();
		activity.header.refresh();
	}
}
