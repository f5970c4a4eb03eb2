package com.dorvetra.park.fragment;

import com.dorvetra.park.data.SeriesData;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the tell-story tab's stories (the series endpoint without a series id: the newest
 * stories of all series) after the given delay.
 */
class TellStoryLoadTask implements Runnable {
	private final HomeTellStoryFragment fragment;
	private final int delay;

	TellStoryLoadTask(HomeTellStoryFragment fragment, int delay) {
		this.fragment = fragment;
		this.delay = delay;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				return;
			}
		}
		SeriesData data = new SeriesData();
		ApiResponse r = data.load("");
		int level = AccessLevelResolver.resolve(r);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			fragment.loadHandler.obtainMessage(TellStoryLoadHandler.MSG_LOADED, data.getItems()).sendToTarget();
		} else {
			String error = level == AccessLevelResolver.LEVEL_REFUSED ? r.getMessage() : "由于网络原因获取数据失败，请稍后再试！";
			fragment.loadHandler.obtainMessage(TellStoryLoadHandler.MSG_FAILED, error).sendToTarget();
		}
	}
}
