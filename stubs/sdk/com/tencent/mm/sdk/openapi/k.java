// Stand-in for the older WeChat open SDK's share request (obfuscated name
// com.tencent.mm.sdk.openapi.k): transaction, message and scene (0 one chat, 1 timeline).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class k extends BaseReq {
	/** Transaction id. */
	public String a;
	/** The message to share. */
	public WXMediaMessage b;
	/** Scene: 0 one chat, 1 timeline. */
	public int c_3;
}
