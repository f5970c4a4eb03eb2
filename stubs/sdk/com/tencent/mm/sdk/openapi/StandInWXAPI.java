// Stand-in for the WeChat open SDK's IWXAPI implementation: a request is answered by starting the
// app's <package>.wxapi.WXEntryActivity with the answer in the intent, as WeChat does;
// handleIntent reads it back and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

class StandInWXAPI implements IWXAPI {
	private static final String EXTRA_KIND = "_wxapi_standin_kind";
	private static final String EXTRA_ERR_CODE = "_wxapi_standin_errcode";
	private static final String EXTRA_CODE = "_wxapi_standin_code";
	private static final String EXTRA_STATE = "_wxapi_standin_state";
	private static final int KIND_AUTH = 1;
	private static final int KIND_SHARE = 2;

	private final Context context;
	private String registeredAppId;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		if (!WXAPIFactory.isClientInstalled()) {
			return false;
		}
		registeredAppId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (registeredAppId == null || !WXAPIFactory.isClientInstalled()) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent answer = new Intent();
		answer.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (req instanceof SendAuth.Req) {
			String code = WXAPIFactory.authCode();
			answer.putExtra(EXTRA_KIND, KIND_AUTH);
			answer.putExtra(EXTRA_ERR_CODE, code != null ? BaseResp.ErrCode.ERR_OK
					: BaseResp.ErrCode.ERR_USER_CANCEL);
			answer.putExtra(EXTRA_CODE, code);
			answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
		} else {
			answer.putExtra(EXTRA_KIND, KIND_SHARE);
			answer.putExtra(EXTRA_ERR_CODE, WXAPIFactory.shareOutcome());
		}
		try {
			context.startActivity(answer);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean a(BaseReq req) {
		return sendReq(req);
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_KIND)) {
			return false;
		}
		int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		BaseResp resp;
		if (intent.getIntExtra(EXTRA_KIND, 0) == KIND_AUTH) {
			SendAuth.Resp auth = new SendAuth.Resp();
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				auth.code = intent.getStringExtra(EXTRA_CODE);
			}
			auth.state = intent.getStringExtra(EXTRA_STATE);
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = errCode;
		handler.onResp(resp);
		return true;
	}
}
