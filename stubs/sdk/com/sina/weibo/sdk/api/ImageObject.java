// Stand-in for the Sina Weibo SDK's ImageObject: the picture of a Weibo post and its thumbnail,
// kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public byte[] imageData;
	public byte[] thumbData;

	/** Sets the picture. */
	public void b(Bitmap bitmap) {
		imageData = toJpeg(bitmap);
	}

	/** Sets the thumbnail. */
	public void a(Bitmap bitmap) {
		thumbData = toJpeg(bitmap);
	}

	private static byte[] toJpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
