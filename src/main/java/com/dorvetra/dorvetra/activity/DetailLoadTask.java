package com.dorvetra.dorvetra.activity;

import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

/**
 * Loads one book for the detail page off the UI thread after an optional delay, gives it the
 * download state the local tracker holds for it, and posts one result message to the page.
 */
class DetailLoadTask implements Runnable {

	final DorveTraDetailActivity activity;
	private final String bookId;
	private final int delayMillis;

	DetailLoadTask(DorveTraDetailActivity activity, String bookId, int delayMillis) {
		this.activity = activity;
		this.bookId = bookId;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (bookId == null) {
			activity.handler.obtainMessage(DetailHandler.MSG_ERROR, "没有提供星宝书ID").sendToTarget();
			return;
		}
		// Nothing is requested until the account data (purchases, membership) has loaded.
		if (!AppManager.isAllReady()) {
			activity.handler.obtainMessage(DetailHandler.MSG_ERROR, "用户数据加载失败，请稍后再试！").sendToTarget();
			return;
		}
		ApiResponse r = DataLoader.load(48, bookId, null);
		switch (AccessLevelResolver.resolve(r)) {
		case 1:
		case 3:
			if (r.getData() instanceof PreviewBook) {
				PreviewBook book = (PreviewBook) r.getData();
				DownloadStore tracker = AppManager.getInstance().getTracker();
				int state = tracker == null ? -1 : tracker.getState(book.getCode());
				if (state != -1) {
					book.setCategory2(state);
				}
				activity.handler.obtainMessage(DetailHandler.MSG_SHOW, book).sendToTarget();
			} else {
				activity.handler.obtainMessage(DetailHandler.MSG_ERROR, "!-_-加载失败：数据为空,轻触屏幕重试！").sendToTarget();
			}
			break;
		case 2:
			activity.handler.obtainMessage(DetailHandler.MSG_ERROR, "!-_-加载失败：" + r.getMessage() + ",轻触屏幕重试！").sendToTarget();
			break;
		default:
			activity.handler.obtainMessage(DetailHandler.MSG_ERROR, "!-_-由于网络原因加载失败，请检查网络后重试！").sendToTarget();
			break;
		}
	}
}
