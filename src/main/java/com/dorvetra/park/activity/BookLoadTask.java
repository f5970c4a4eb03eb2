package com.dorvetra.park.activity;

import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.model.BookInfo;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

/**
 * Loads the older detail page's book off the UI thread after delayMillis, from the same store
 * request the newer detail page uses (pack.do?t=48&i=), and posts one result to the page's
 * loadHandler: the BookInfo, or the text for the retry panel.
 */
class BookLoadTask implements Runnable {
	final BookStoreBDetailAct activity;
	private final int delayMillis;

	BookLoadTask(BookStoreBDetailAct activity, int delayMillis) {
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
		if (activity.bookId == null) {
			fail("没有提供星宝书ID");
			return;
		}
		// Nothing is requested until the account data (purchases, membership) has loaded.
		if (!AppManager.isAllReady()) {
			fail("用户数据加载失败，请稍后再试！");
			return;
		}
		ApiResponse r = DataLoader.load(48, activity.bookId, null);
		switch (AccessLevelResolver.resolve(r)) {
		case AccessLevelResolver.LEVEL_OK:
		case AccessLevelResolver.LEVEL_RECHECK:
			if (r.getData() instanceof PreviewBook) {
				activity.loadHandler.obtainMessage(LoadHandler.MSG_LOADED, new BookInfo((PreviewBook) r.getData())).sendToTarget();
			} else {
				fail("!-_-加载失败：数据为空,轻触屏幕重试！");
			}
			break;
		case AccessLevelResolver.LEVEL_REFUSED:
			fail("!-_-加载失败：" + r.getMessage() + ",轻触屏幕重试！");
			break;
		default:
			fail("!-_-由于网络原因加载失败，请检查网络后重试！");
			break;
		}
	}

	private void fail(String text) {
		activity.loadHandler.obtainMessage(LoadHandler.MSG_FAILED, text).sendToTarget();
	}
}
