package com.dorvetra.park.activity;

import android.os.Bundle;

import com.dorvetra.app.XbApplication;
import com.tencent.tauth.Tencent;

/** Shares to QZone with the prepared params (imageUrl is a list there). */
class TencentShareTask implements Runnable {
	final SNSShareActivity activity;
	private final Bundle params;

	TencentShareTask(SNSShareActivity activity, Bundle params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		if (activity.tencentApi == null) {
			activity.tencentApi = Tencent.createInstance("", activity.getApplicationContext());
		}
		activity.tencentApi.shareToQzone(XbApplication.getCurrentActivity(), params, activity.qqListener);
	}
}
