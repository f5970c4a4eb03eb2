package com.dorvetra.huiben.activity;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.ResourceTypes;

/**
 * Loads the picture book on a pool thread, after the given delay so the spinner shows, and hands
 * the result to OpenHuibenHandler: MSG_LOADED with the BookPages, or MSG_FAILED with the text to
 * show.
 */
class OpenHuibenLoadTask implements Runnable {

	final OpenHuibenAct activity;
	private final int delayMillis;

	OpenHuibenLoadTask(OpenHuibenAct activity, int delayMillis) {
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
		String message;
		ApiResponse response = DataLoader.load(ResourceTypes.TYPE_PICTURE_BOOK, activity.bookId, null);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			Object data = response.getData();
			if (data instanceof BookPages) {
				activity.loadHandler.obtainMessage(OpenHuibenHandler.MSG_LOADED, data).sendToTarget();
				return;
			}
			message = "绘本数据加载失败！";
		} else if (level == AccessLevelResolver.LEVEL_REFUSED) {
			message = response.getMessage();
		} else {
			message = "由于网络原因加载失败，请稍后再试！";
		}
		activity.loadHandler.obtainMessage(OpenHuibenHandler.MSG_FAILED, message).sendToTarget();
	}
}
