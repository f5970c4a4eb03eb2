// Stand-in for the Sina Weibo SDK's send-post request (obfuscated name
// com.sina.weibo.sdk.api.a.q): transaction id and message.
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.i;

public class q {
	/** Transaction id. */
	public String a;
	/** The post. */
	public i c;
}
