/*
 * Loads one series' detail off the UI thread and reports the outcome to the detail screen's
 * handler as a single message. After pausing for delayMillis, it checks AppManager.isAllReady and
 * fetches the detail. It then maps the response's access level to a message code. On success it
 * stores the result in the activity's detail field before posting, so the handler reads that field
 * only after it has been filled.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

class CollectionLoadTask implements Runnable {
	
	final XingVideoSeriesDetailActivity activity;
	private final int delayMillis;

	CollectionLoadTask(XingVideoSeriesDetailActivity activity, int millis) {
    	this.activity = activity;
    	delayMillis = millis;
	}
	
	@Override
	public void run() {
		try {
			// Blocks the running thread, so this task must run off the main thread; an interrupt
			// only cuts the wait short and the load still goes ahead.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String messageToDisplay = null;
		// Starts as the error code; every branch below sets it again, including the switch's
		// default.
		int what = SeriesDetailHandler.MSG_SHOW_ERROR;
		if (AppManager.isAllReady()) {
			ApiResponse r = DataLoader.loadSeriesDetail(activity.resType, activity.seriesId, null);

	        int accessLevel = AccessLevelResolver.resolve(r);
	        // map the response state to a handler message
            switch (accessLevel) {
            case AccessLevelResolver.LEVEL_OK:
                what = SeriesDetailHandler.MSG_SHOW_DETAIL;
                break;
            case AccessLevelResolver.LEVEL_RECHECK:
                messageToDisplay = "网络数据加载失败，请稍后再试！";
                what = SeriesDetailHandler.MSG_SHOW_DETAIL;
                break;
            case AccessLevelResolver.LEVEL_REFUSED:
                messageToDisplay = r.getMessage();
                what = SeriesDetailHandler.MSG_SHOW_ERROR;
                break;
            case AccessLevelResolver.LEVEL_NONE:
            default:
                what = SeriesDetailHandler.MSG_SHOW_NETWORK_ERROR;
            }
            if (what == SeriesDetailHandler.MSG_SHOW_DETAIL
                    && r.getData() != null) {
                activity.detail = (SortedItemGroup) r
                        .getData();
            }
		} else {
			messageToDisplay = "获取用户收藏数据失败";
			what = SeriesDetailHandler.MSG_SHOW_ERROR;
		}
		activity.uiHandler.obtainMessage(what, messageToDisplay).sendToTarget();
	}
}
