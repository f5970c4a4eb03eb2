package com.dorvetra.cinema.activity;

import com.dorvetra.cinema.logic.DataListener;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Hands the store loaders' results to the store's UI handler: the data as message "kind", a
 * failure as message UiHandler.MSG_FAILED with the kind in arg1 and the text in obj.
 */
class StoreDataListener implements DataListener {
	final XingCinemaStoreActivity activity;

	StoreDataListener(XingCinemaStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(int kind, Object data) {
		activity.uiHandler.obtainMessage(kind, data).sendToTarget();
	}

	@Override
	public void onFailed(int kind, String message) {
		activity.uiHandler.obtainMessage(UiHandler.MSG_FAILED, kind, 0, message).sendToTarget();
	}

	/**
	 * Sorts a load's answer: levels 1 and 3 deliver its data, 2 the server's message, anything
	 * else (no answer) a network failure.
	 */
	static void deliver(DataListener listener, int kind, ApiResponse r) {
		switch (AccessLevelResolver.resolve(r)) {
		case AccessLevelResolver.LEVEL_OK:
		case AccessLevelResolver.LEVEL_RECHECK:
			listener.onLoaded(kind, r.getData());
			break;
		case AccessLevelResolver.LEVEL_REFUSED:
			listener.onFailed(kind, "!-_-加载失败：" + r.getMessage() + "，轻触屏幕重试！");
			break;
		default:
			listener.onFailed(kind, "!-_-由于网络原因加载失败，轻触屏幕重试！");
		}
	}

	/** Waits delayMillis on the loading thread; an interrupt only cuts the wait short. */
	static void pause(int delayMillis) {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
