package com.dorvetra.park.activity;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

/**
 * Activates the member card (memberCardConsume.do); on success the account is reloaded so the
 * new expiry can be shown. 2004 / 2024 ask for a sign-in, as in VIPAct.
 */
class ActivateCardTask implements Runnable {
	final VIPActivateAct activity;
	private final String cardNo;

	ActivateCardTask(VIPActivateAct activity, String cardNo) {
		this.activity = activity;
		this.cardNo = cardNo == null ? "" : cardNo.trim();
	}

	@Override
	public void run() {
		ApiResponse resp = ApiClient.getInstance().memberCardConsume(cardNo);
		if (resp == null || resp.getHttpStatus() != 200) {
			activity.handler.obtainMessage(VIPActivateHandler.MSG_ERROR, "连接服务器失败，请稍候再试~").sendToTarget();
		} else if (resp.getCode() == 0) {
			ApiClient.getInstance().loadMemberInfo();
			activity.handler.obtainMessage(VIPActivateHandler.MSG_ACTIVATED, "会员卡激活成功，您的会员有效期至"
					+ CodecUtils.formatDate(AppManager.accountInfo.lastLoginTime)).sendToTarget();
		} else if (resp.getCode() == 2004 || resp.getCode() == 2024) {
			activity.handler.sendEmptyMessage(VIPActivateHandler.MSG_NEED_LOGIN);
		} else {
			String m = resp.getMessage();
			activity.handler.obtainMessage(VIPActivateHandler.MSG_ERROR,
					m == null || m.length() == 0 ? "会员卡激活失败！" : m).sendToTarget();
		}
	}
}
