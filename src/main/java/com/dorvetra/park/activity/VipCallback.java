/*
 * Forwards card-activation results to VIPAct's refreshTask as messages 4 to 8, which VipHandler
 * turns into dialogs, prompts and view updates.
 */
package com.dorvetra.park.activity;

import com.dorvetra.ui.RedeemCallback;

class VipCallback implements RedeemCallback {
	final VIPAct activity;
	
	VipCallback(VIPAct activity){
		this.activity = activity;
	}
	
	@Override
	public void onNetworkError() {
		activity.refreshTask.obtainMessage(4, ("连接服务器失败，请稍候再试~")).sendToTarget();		
	}

	@Override
	public void onError(String message) {
		// A null or empty message falls back to a generic activation-failed text, so the dialog
		// never shows a blank body.
		activity.refreshTask.obtainMessage(4, (message == null || "".equals(message) ? "会员卡激活失败！" : message)).sendToTarget();
	}

	/** 激活成功 */
	@Override
	public void onSuccess() {		
		activity.refreshTask.sendEmptyMessage(5);
		
	}

	@Override
	public void onAlreadyActivated() {
		activity.refreshTask.sendEmptyMessage(6);		
	}
	
	@Override
	public void showMessage(String msg) {
		// VipHandler acts on message 7 only when obj is a String, so a null msg is dropped there.
		activity.refreshTask.obtainMessage(7, msg).sendToTarget();	
	}

	@Override
	public void onFinished() {
		activity.refreshTask.sendEmptyMessage(8);
	}

}
