// Stand-in for the Sina Weibo SDK's response handler (obfuscated name com.sina.weibo.sdk.api.a.j).
package com.sina.weibo.sdk.api.a;

public interface j {
	/** Receives Weibo's answer to a request. */
	void a(e response);
}
