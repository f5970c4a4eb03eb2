package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Asks the server for the membership the finished tasks win (MemberTasks.request "claim"). When
 * it grants it, the account is loaded again so the membership shows; the server's word is shown
 * either way.
 */
class GetMemberTask implements Runnable {
	final WinMemberAct act;
	private final ProgressDialog dialog;

	GetMemberTask(WinMemberAct act, ProgressDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		ApiResponse response = MemberTasks.request("claim", null);
		int level = AccessLevelResolver.resolve(response);
		String text;
		if (level == AccessLevelResolver.LEVEL_NONE) {
			text = "网络连接失败，请检查网络设置";
		} else {
			if (response.getData() != null)
				act.handler.obtainMessage(TaskHandler.MSG_TASK_STATE, response.getData()).sendToTarget();
			if (level == AccessLevelResolver.LEVEL_OK)
				ApiClient.getInstance().loadMemberInfo();
			String message = response.getMessage();
			text = message != null && message.length() > 0 ? message
					: level == AccessLevelResolver.LEVEL_OK ? "恭喜您，已成功领取会员！" : "领取失败，请稍后再试";
		}
		dialog.dismiss();
		act.handler.obtainMessage(TaskHandler.MSG_TEXT, text).sendToTarget();
	}
}
