package com.dorvetra.park.activity;

import android.widget.Toast;

/** Outcome of sharing the app from XingbiAct: a done share claims the share reward. */
class XingbiShareListener implements ShareCallback {
	final XingbiAct activity;

	XingbiShareListener(XingbiAct activity) {
		this.activity = activity;
	}

	@Override
	public void onShareSuccess(int shareType) {
		activity.claimReward(2);
	}

	@Override
	public void onShareCancel(int shareType) {
		Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShareError(int shareType, int errorCode, String message) {
		Toast.makeText(activity, "分享失败" + (message != null && message.length() > 0 ? "：" + message : ""), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClientUnavailable(int shareType) {
		Toast.makeText(activity, "没有安装对应的客户端，换个方式分享吧~", Toast.LENGTH_SHORT).show();
	}
}
