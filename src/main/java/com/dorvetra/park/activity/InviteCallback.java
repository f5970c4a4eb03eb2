package com.dorvetra.park.activity;

import com.dorvetra.park.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to WinMemberAct's share or invite: its error code (0 sent, -2 cancelled, -4
 * denied) goes to the screen, which knows which of the two it sent. One answer is awaited per
 * send, so the callback lets go of WXEntryActivity once it came.
 */
class InviteCallback implements IWXAPIEventHandler {
	final WinMemberAct act;

	InviteCallback(WinMemberAct act) {
		this.act = act;
	}

	@Override
	public void onReq(BaseReq req) {
		// a request from WeChat is not the answer: the share ended unanswered
		release();
	}

	@Override
	public void onResp(BaseResp resp) {
		release();
		act.onShareDialogResult(resp.errCode);
	}

	private void release() {
		if (WXEntryActivity.handler == this)
			WXEntryActivity.handler = null;
	}
}
