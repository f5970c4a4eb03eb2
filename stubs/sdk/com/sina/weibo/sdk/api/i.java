// Stand-in for the Sina Weibo SDK's post message (obfuscated name com.sina.weibo.sdk.api.i): its
// text and picture.
package com.sina.weibo.sdk.api;

public class i {
	/** The text. */
	public TextObject a;
	/** The picture, or null. */
	public ImageObject b;
}
