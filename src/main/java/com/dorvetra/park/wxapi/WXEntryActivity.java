/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to AppManager.wxApi, which
 * calls back onReq or onResp, and each callback is forwarded to the static handler when one has
 * been set.
 */
package com.dorvetra.park.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.dorvetra.util.AppManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/** 用于过渡的Activity,用于接收微信回调,必须位于主包名路径下 */

	public static IWXAPIEventHandler handler = null;

	public static final int REQUEST_FLAGS = 2048;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		if (handler != null){
			handler.onReq(req);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (handler != null) {
			handler.onResp(resp);
		}else{//默认处理微信回调
			switch (resp.errCode) {
			default:
				break;
			}
		}
		// Closes the activity after every response, whether or not a handler took it; onReq never
		// finishes it.
		finish();
	}

}
