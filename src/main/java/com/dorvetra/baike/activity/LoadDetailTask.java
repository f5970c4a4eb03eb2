package com.dorvetra.baike.activity;

import com.dorvetra.baike.model.BaikeEntry;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Fetches the encyclopedia entry (resType 208, the pack item format) and posts 1 (loaded) or 2
 * (failed, with the message) to the detail screen.
 */
class LoadDetailTask implements Runnable {
	private final BaikeDetailActivity activity;
	private final int delay;

	LoadDetailTask(BaikeDetailActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ApiResponse response = DataLoader.load(208, activity.baikeId, null);
		int level = AccessLevelResolver.resolve(response);
		int what;
		String msg = null;
		if ((level == 1 || level == 3) && response.getData() instanceof BaikeEntry) {
			activity.detail = (BaikeEntry) response.getData();
			what = UiHandler.MSG_LOADED;
		} else if (level == 2 || level == 1 || level == 3) {
			what = UiHandler.MSG_FAILED;
			msg = response.getMessage() != null ? response.getMessage() : "百科内容加载失败";
		} else {
			what = UiHandler.MSG_FAILED;
			msg = "网络数据加载失败，请稍后再试！";
		}
		activity.loading = false;
		activity.handler.obtainMessage(what, msg).sendToTarget();
	}
}
