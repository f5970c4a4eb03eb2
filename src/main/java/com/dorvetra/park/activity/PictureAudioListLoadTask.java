package com.dorvetra.park.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

/**
 * Loads the recommended picture-audio books (the store's featured picture books, first page) on
 * a pool thread, after the given delay so the loading panel shows, and hands them to the
 * activity's PictureAudioListHandler.
 */
class PictureAudioListLoadTask implements Runnable {
	final PictureAudioListActivity activity;
	private final int delayMillis;

	PictureAudioListLoadTask(PictureAudioListActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ArrayList list = new ArrayList();
		ApiResponse response = DataLoader.loadFeatured(list, ResourceTypes.TYPE_PICTURE_BOOK, 0);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			activity.handler.obtainMessage(PictureAudioListHandler.MSG_LOADED, list).sendToTarget();
		} else {
			activity.handler.obtainMessage(PictureAudioListHandler.MSG_FAILED,
					level == AccessLevelResolver.LEVEL_REFUSED ? response.getMessage() : null).sendToTarget();
		}
	}
}
