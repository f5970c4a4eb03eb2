// Stand-in for the Tencent QQ open SDK's QQToken: the app id and the signed-in user's open id,
// access token and expiry, plus the profile that the stand-in sign-in handed over.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;
	private JSONObject userProfile;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public synchronized String getOpenId() {
		return openId;
	}

	public synchronized void setOpenId(String openId) {
		this.openId = openId;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	/** Sets the access token, valid for the given number of seconds from now. */
	public synchronized void setAccessToken(String accessToken, long expiresInSeconds) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000L;
	}

	public synchronized JSONObject getUserProfile() {
		return userProfile;
	}

	public synchronized void setUserProfile(JSONObject userProfile) {
		this.userProfile = userProfile;
	}

	public synchronized boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	/** Forgets the signed-in user. */
	public synchronized void clear() {
		openId = null;
		accessToken = null;
		expiresAt = 0;
		userProfile = null;
	}
}
