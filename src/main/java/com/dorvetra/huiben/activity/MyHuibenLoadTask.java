package com.dorvetra.huiben.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.ResourceTypes;

import java.util.LinkedHashMap;

/**
 * Loads the user's picture books by category on a pool thread, after the given delay so the
 * loading panel shows, and hands them to MyHuibenHandler: MSG_LOADED with the map (category →
 * books), or MSG_FAILED with the text to show (null for the panel's own).
 */
class MyHuibenLoadTask implements Runnable {

	final MyHuibenActivity activity;
	private final int delayMillis;

	MyHuibenLoadTask(MyHuibenActivity activity, int delayMillis) {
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
		LinkedHashMap map = new LinkedHashMap();
		ApiResponse response = DataLoader.load(map, ResourceTypes.TYPE_PICTURE_BOOK, 0);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			activity.handler.obtainMessage(MyHuibenHandler.MSG_LOADED, map).sendToTarget();
		} else {
			activity.handler.obtainMessage(MyHuibenHandler.MSG_FAILED,
					level == AccessLevelResolver.LEVEL_REFUSED ? response.getMessage() : null).sendToTarget();
		}
	}
}
