package com.dorvetra.park.activity;

import com.sina.weibo.sdk.api.a.e;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ / QZone's answer to a share from SNSShareActivity, handed on like Weibo's. */
class TencentShareListener implements IUiListener {
	final SNSShareActivity activity;

	TencentShareListener(SNSShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		activity.a(result(0, null));
	}

	@Override
	public void onError(UiError error) {
		activity.a(result(2, error.errorMessage));
	}

	@Override
	public void onCancel() {
		activity.a(result(1, null));
	}
	/** The outcome in the form SNSShareActivity.a takes: 0 done, 1 cancelled, 2 failed. */
	private static e result(int code, String message) {
		e r = new e();
		r.b = code;
		r.c = message;
		return r;
	}
}
