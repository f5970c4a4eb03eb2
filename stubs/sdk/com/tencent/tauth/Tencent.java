// Stand-in for the Tencent QQ open SDK's Tencent entry point: sign-in and share answer on the main
// thread through the listener passed in. A sign-in succeeds only with an identity set by
// setIdentity (else it reports cancelled); a share reports the outcome set by setShareOutcome
// (default cancelled). No network, no QQ client.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	public static final int SHARE_CANCELLED = 0;
	public static final int SHARE_COMPLETE = 1;
	public static final int SHARE_FAILED = 2;

	/** Seconds a stand-in sign-in stays valid (90 days). */
	private static final long TOKEN_LIFETIME = 90L * 24 * 3600;

	private static JSONObject identity;
	private static int shareOutcome = SHARE_CANCELLED;

	private final QQToken token;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Sets the QQ user the next sign-ins hand over, as the QQ profile fields the app reads
	 * (gender is "男" or "女"); a null openId clears it so sign-ins report cancelled.
	 */
	public static synchronized void setIdentity(String openId, String nickname, String gender,
			String figureUrl, String province, String city) {
		if (openId == null) {
			identity = null;
			return;
		}
		try {
			JSONObject profile = new JSONObject();
			profile.put("openid", openId);
			profile.put("nickname", nickname);
			profile.put("gender", gender);
			profile.put("figureurl_qq_2", figureUrl);
			profile.put("province", province);
			profile.put("city", city);
			identity = profile;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Sets how the next shares end: SHARE_CANCELLED, SHARE_COMPLETE or SHARE_FAILED. */
	public static synchronized void setShareOutcome(int outcome) {
		shareOutcome = outcome;
	}

	private static synchronized JSONObject currentIdentity() {
		return identity;
	}

	private static synchronized int currentShareOutcome() {
		return shareOutcome;
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void logout(Context context) {
		token.clear();
	}

	/** Signs in; the listener gets the open id, access token and expiry, or a cancel. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject profile = currentIdentity();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (profile == null) {
					listener.onCancel();
					return;
				}
				try {
					String accessToken = UUID.randomUUID().toString().replace("-", "");
					token.setOpenId(profile.getString("openid"));
					token.setAccessToken(accessToken, TOKEN_LIFETIME);
					token.setUserProfile(new JSONObject(profile.toString()));
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", token.getOpenId());
					response.put("access_token", accessToken);
					response.put("expires_in", TOKEN_LIFETIME);
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}

	/** Shares the link described by params to QZone (imageUrl a list); answers as e does. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		e(activity, params, listener);
	}

	/** Shares the link described by params (title, summary, targetUrl, imageUrl) to QQ. */
	public void e(Activity activity, final Bundle params, final IUiListener listener) {
		final int outcome = currentShareOutcome();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (outcome == SHARE_COMPLETE) {
					try {
						JSONObject response = new JSONObject();
						response.put("ret", 0);
						listener.onComplete(response);
					} catch (JSONException e) {
						listener.onError(new UiError(-1, e.getMessage()));
					}
				} else if (outcome == SHARE_FAILED) {
					listener.onError(new UiError(-1, "share failed"));
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
