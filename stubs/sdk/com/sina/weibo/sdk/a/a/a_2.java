// Stand-in for the Sina Weibo SDK's single-sign-on handler (obfuscated name
// com.sina.weibo.sdk.a.a.a_2): turns the sign-in activity result into a WeiboAuthListener call.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class a_2 {
	/** Request code the sign-in activity is started with. */
	public static final int REQUEST_CODE = 0x80cd;

	private final Activity activity;
	private final WeiboAuthListener listener;

	public a_2(Activity activity, WeiboAuthListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** Hands a sign-in result (uid, access_token, expires_in extras) to the listener. */
	public void a(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			Bundle values = data != null ? data.getExtras() : null;
			if (values != null && values.getString("uid") != null) {
				listener.onComplete(values);
			} else {
				listener.onWeiboException(new WeiboException("no sign-in answer for "
						+ activity.getPackageName()));
			}
		} else {
			listener.onCancel();
		}
	}
}
