/*
 * After a save finishes, reloads the album's track state from the shared tracker and then redraws
 * the header to show it.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.util.AppManager;

class AlbumRefreshCallback implements com.dorvetra.audio.save.SaveCallback {
	
	final AudioAlbumDetailActivity activity;
	
	AlbumRefreshCallback(AudioAlbumDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSaved() {
		activity.album.refreshTracks(AppManager.getInstance().getTracker());
		activity.header.refresh();
	}
}
