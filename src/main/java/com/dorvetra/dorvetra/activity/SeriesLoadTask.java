package com.dorvetra.dorvetra.activity;

import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.BookList;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * Loads a book series off the UI thread after an optional delay. Each book gets the download
 * state the local tracker holds for it; the result goes to the page's SeriesHandler.
 */
class SeriesLoadTask implements Runnable {
	final DorveTraSeriesActivity activity;
	private final String seriesId;
	private final int delayMillis;

	SeriesLoadTask(DorveTraSeriesActivity activity, String seriesId, int delayMillis) {
		this.activity = activity;
		this.seriesId = seriesId;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (seriesId == null) {
			activity.handler.obtainMessage(SeriesHandler.MSG_ERROR, "没有提供系列ID").sendToTarget();
			return;
		}
		if (!AppManager.isAllReady()) {
			activity.handler.obtainMessage(SeriesHandler.MSG_ERROR, "用户数据加载失败，请稍后再试！").sendToTarget();
			return;
		}
		ApiResponse r = DataLoader.loadSeriesDetail(ResourceTypes.withSeriesFlag(48), seriesId, null);
		switch (AccessLevelResolver.resolve(r)) {
		case 1:
		case 3:
			if (r.getData() instanceof BookList) {
				BookList series = (BookList) r.getData();
				DownloadStore tracker = AppManager.getInstance().getTracker();
				if (tracker != null) {
					for (Object item : series.getChildren()) {
						if (item instanceof Book) {
							int state = tracker.getState(((Book) item).getCode());
							if (state != -1) {
								((Book) item).setCategory2(state);
							}
						}
					}
				}
				series.refreshPaths();
				activity.handler.obtainMessage(SeriesHandler.MSG_SHOW, series).sendToTarget();
			} else {
				activity.handler.obtainMessage(SeriesHandler.MSG_ERROR, "!-_-加载失败：数据为空,轻触屏幕重试！").sendToTarget();
			}
			break;
		case 2:
			activity.handler.obtainMessage(SeriesHandler.MSG_ERROR, "!-_-加载失败：" + r.getMessage() + ",轻触屏幕重试！").sendToTarget();
			break;
		default:
			activity.handler.obtainMessage(SeriesHandler.MSG_ERROR, "!-_-由于网络原因加载失败，请检查网络后重试！").sendToTarget();
			break;
		}
	}
}
