// Stand-in for the WeChat open SDK's IWXAPI: registers the app, sends requests and reads WeChat's
// answers from the intent that starts the app's wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** The older SDK's name for sendReq. */
	boolean a(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
