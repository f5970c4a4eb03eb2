package com.dorvetra.ecloud.activity;

import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Sends the invite code; posts 1 (joined) or 2 with the server's message.
 */
class InviteTask implements Runnable {
	private final EcloudInviteAct activity;
	private final String code;

	InviteTask(EcloudInviteAct activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		ApiResponse response = EcloudApi.getInstance().invite(code);
		int level = AccessLevelResolver.resolve(response);
		if (level == 1 || level == 3) {
			activity.handler.sendEmptyMessage(InviteHandler.MSG_JOINED);
		} else if (level == 2) {
			activity.handler.obtainMessage(InviteHandler.MSG_REFUSED,
					response.getMessage() != null ? response.getMessage() : "邀请码无效").sendToTarget();
		} else {
			activity.handler.obtainMessage(InviteHandler.MSG_REFUSED, "网络异常，请稍后再试").sendToTarget();
		}
	}
}
