// Stand-in for the Sina Weibo SDK's response (obfuscated name com.sina.weibo.sdk.api.a.e): error
// code (0 done, 1 cancelled, 2 failed) and message.
package com.sina.weibo.sdk.api.a;

public class e {
	/** Error code: 0 done, 1 cancelled, 2 failed. */
	public int b;
	/** Error message. */
	public String c;
}
