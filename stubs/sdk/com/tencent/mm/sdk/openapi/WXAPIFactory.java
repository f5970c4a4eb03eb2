// Stand-in for the WeChat open SDK's WXAPIFactory. The WeChat client is played by the stand-in:
// setClientInstalled says whether it is present (default yes); a sign-in answers the auth code
// set by setIdentity, else cancelled; a share answers the error code set by setShareOutcome
// (default cancelled). No network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static boolean clientInstalled = true;
	private static String authCode;
	private static int shareOutcome = BaseResp.ErrCode.ERR_USER_CANCEL;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	/** Whether the WeChat client counts as installed; without it registration and requests fail. */
	public static synchronized void setClientInstalled(boolean installed) {
		clientInstalled = installed;
	}

	/** The auth code the next sign-ins hand over; null makes them report cancelled. */
	public static synchronized void setIdentity(String code) {
		authCode = code;
	}

	/** The error code the next shares end with (BaseResp.ErrCode.*). */
	public static synchronized void setShareOutcome(int errCode) {
		shareOutcome = errCode;
	}

	static synchronized boolean isClientInstalled() {
		return clientInstalled;
	}

	static synchronized String authCode() {
		return authCode;
	}

	static synchronized int shareOutcome() {
		return shareOutcome;
	}
}
