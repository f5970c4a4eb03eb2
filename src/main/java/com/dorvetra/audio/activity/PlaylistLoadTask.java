package com.dorvetra.audio.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.ResourceTypes;

/**
 * Loads the user's collected audio of the screen's kind (songs or stories), grouped by category
 * into albumMap, off the main thread, and tells the screen's handler (message 2).
 */
class PlaylistLoadTask implements Runnable {
	final MyAudioActivity activity;

	PlaylistLoadTask(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiResponse r = DataLoader.load(activity.albumMap,
				ResourceTypes.withCompoundFlag(ResourceTypes.categoryOf(activity.resType)), 0);
		int level = AccessLevelResolver.resolve(r);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			activity.handler.obtainMessage(MyAudioHandler.MSG_COLLECTED_LOADED, 1, 0).sendToTarget();
		} else {
			String error = level == AccessLevelResolver.LEVEL_REFUSED ? r.getMessage() : "由于网络原因获取数据失败，轻触屏幕重试！";
			activity.handler.obtainMessage(MyAudioHandler.MSG_COLLECTED_LOADED, 0, 0, error).sendToTarget();
		}
	}
}
