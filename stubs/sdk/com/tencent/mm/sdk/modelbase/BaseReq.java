// Stand-in for the WeChat open SDK's BaseReq: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** The caller's id for this request. */
	public String transaction;
}
