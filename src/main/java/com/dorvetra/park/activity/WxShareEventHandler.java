package com.dorvetra.park.activity;

import com.sina.weibo.sdk.api.a.e;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** WeChat's answer to a share from SNSShareActivity, handed on like Weibo's (0 ok, 1 cancel, 2 error). */
class WxShareEventHandler implements IWXAPIEventHandler {
	final SNSShareActivity activity;

	WxShareEventHandler(SNSShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReq(BaseReq req) {
		// a request from WeChat, not the share's answer: the share is over
		activity.finishShare();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			activity.a(result(0, null));
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			activity.a(result(1, null));
		} else {
			activity.a(result(2, "微信分享失败"));
		}
	}
	/** The outcome in the form SNSShareActivity.a takes: 0 done, 1 cancelled, 2 failed. */
	private static e result(int code, String message) {
		e r = new e();
		r.b = code;
		r.c = message;
		return r;
	}
}
