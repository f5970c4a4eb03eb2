/*
 * Bridges WeChat SDK events to LoginAct: requests are ignored, and each response goes to wxHandler
 * as message 2048, with its error code as arg1.
 */
package com.dorvetra.park.activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

class WxLoginEventHandler implements IWXAPIEventHandler {
	final LoginAct owner;
	
	WxLoginEventHandler(LoginAct owner) {
		this.owner = owner;
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		owner.wxHandler.obtainMessage(2048,
				resp.errCode, 0, resp).sendToTarget();

	}
}
