package com.dorvetra.audio.activity;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the album of the screen (its id and type) with its tracks, off the main thread, and tells
 * the screen's handler the result. pageSize is how many tracks the screen asks for at most
 * (0 = all).
 */
class AlbumLoadTask implements Runnable {
	final AudioAlbumDetailActivity activity;
	final int pageSize;

	AlbumLoadTask(AudioAlbumDetailActivity activity, int pageSize) {
		this.activity = activity;
		this.pageSize = pageSize;
	}

	@Override
	public void run() {
		ApiResponse r = DataLoader.loadSeriesDetail(activity.albumType, activity.albumId, pageSize);
		int level = AccessLevelResolver.resolve(r);
		String error = null;
		if ((level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) && r.getData() instanceof AudioContentItem) {
			activity.album = (AudioContentItem) r.getData();
		} else if (level == AccessLevelResolver.LEVEL_REFUSED) {
			error = r.getMessage();
		} else if (level == AccessLevelResolver.LEVEL_NONE) {
			error = "由于网络原因获取数据失败，轻触屏幕重试！";
		} else {
			error = "专辑数据为空，轻触屏幕重试！";
		}
		activity.setLoading(false);
		if (error == null) {
			activity.handler.obtainMessage(AlbumHandler.MSG_ALBUM_READY, null).sendToTarget();
		} else {
			activity.handler.obtainMessage(AlbumHandler.MSG_LOAD_FAILED, error).sendToTarget();
		}
	}
}
