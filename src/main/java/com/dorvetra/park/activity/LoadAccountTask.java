package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.AccessLevelResolver;

/**
 * Loads the account again (ApiClient.loadMemberInfo: registration, membership and the task
 * record), then redraws the task rows, or says the load failed.
 */
class LoadAccountTask implements Runnable {
	final WinMemberAct act;
	private final ProgressDialog dialog;

	LoadAccountTask(WinMemberAct act, ProgressDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		int level = AccessLevelResolver.resolve(ApiClient.getInstance().loadMemberInfo());
		dialog.dismiss();
		if (level == AccessLevelResolver.LEVEL_OK)
			act.handler.obtainMessage(TaskHandler.MSG_REFRESH).sendToTarget();
		else
			act.handler.obtainMessage(TaskHandler.MSG_TEXT, "账号信息加载失败，请稍后点击刷新重试").sendToTarget();
	}
}
