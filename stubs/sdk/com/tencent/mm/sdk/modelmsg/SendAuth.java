// Stand-in for the WeChat open SDK's SendAuth: the sign-in request and its answer (the auth code).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The auth code to exchange for an access token; null unless errCode is ERR_OK. */
		public String code;
		/** The state given in the request. */
		public String state;
	}
}
