// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: the user id, access token and expiry read
// from a sign-in answer (keys uid, access_token, expires_in in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (bundle != null) {
			accessToken.uid = bundle.getString("uid");
			accessToken.token = bundle.getString("access_token");
			String expiresIn = bundle.getString("expires_in");
			if (expiresIn != null) {
				try {
					accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
				} catch (NumberFormatException e) {
					accessToken.expiresTime = 0;
				}
			}
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}
}
