// Stand-in for the Tencent QQ open SDK's UserInfo: answers the signed-in user's profile from the
// token's stand-in sign-in, on the main thread; no network.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	/** Error code given when no user is signed in. */
	public static final int ERROR_NOT_SIGNED_IN = 100030;

	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	/** Looks up the profile (nickname, gender, figureurl_qq_2, province, city) of the token's user. */
	public void getUserInfo(final IUiListener listener) {
		final JSONObject profile = token.isSessionValid() ? token.getUserProfile() : null;
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (profile != null) {
					listener.onComplete(profile);
				} else {
					listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in"));
				}
			}
		});
	}
}
