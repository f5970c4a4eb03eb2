package com.dorvetra.cinema.activity;

import com.dorvetra.cinema.logic.CinemaStoreApi;
import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the screen's series (serialId) with its episodes after delayMillis, off the UI thread,
 * and tells the screen's cinema listener: levels 1 and 3 (3 with a warning) give the detail, 2
 * the server's message, anything else a network failure.
 */
class DetailLoadTask implements Runnable {
	final XingCinemaSDetailAct activity;
	private final int delayMillis;

	DetailLoadTask(XingCinemaSDetailAct activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		StoreDataListener.pause(delayMillis);
		ApiResponse r = CinemaStoreApi.loadDetail(activity.serialId);
		int level = AccessLevelResolver.resolve(r);
		if ((level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) && r.getData() == null) {
			activity.cinemaListener.onLoadFailed("!-_-加载失败：数据为空,轻触屏幕重试！");
		} else if (level == AccessLevelResolver.LEVEL_OK) {
			activity.cinemaListener.onCinemaLoaded((CinemaInfo) r.getData(), null);
		} else if (level == AccessLevelResolver.LEVEL_RECHECK) {
			activity.cinemaListener.onCinemaLoaded((CinemaInfo) r.getData(), "网络数据加载失败，请稍后再试！");
		} else if (level == AccessLevelResolver.LEVEL_REFUSED) {
			activity.cinemaListener.onLoadFailed("!-_-加载失败：" + r.getMessage() + ",轻触屏幕重试！");
		} else {
			activity.cinemaListener.onLoadFailed("!-_-由于网络原因加载失败，请检查网络后重试！");
		}
	}
}
