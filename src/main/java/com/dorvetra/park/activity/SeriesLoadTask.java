package com.dorvetra.park.activity;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the activity's series after the given delay and hands the items (or the error) to its
 * handler.
 */
class SeriesLoadTask implements Runnable {
	private final TellStorySeriesActivity activity;
	private final int delay;

	SeriesLoadTask(TellStorySeriesActivity activity, int delay) {
		this.activity = activity;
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
		ApiResponse r = activity.seriesModel.load(activity.seriesId);
		int level = AccessLevelResolver.resolve(r);
		if (level == 1 || level == 3) {
			activity.loadHandler.obtainMessage(TellStorySeriesHandler.MSG_LOADED, activity.seriesModel.getItems())
					.sendToTarget();
		} else {
			String error = level == 2 ? r.getMessage() : "网络数据加载失败，请稍后再试！";
			activity.loadHandler.obtainMessage(TellStorySeriesHandler.MSG_FAILED, error).sendToTarget();
		}
	}
}
