// Replacement for the app's servers: WeChat's open API as the login screen's token step calls it (the sign-in's code for a token, the token for the profile).
package com.dorvetra.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.dorvetra.stubserver.Store.Rec;

/**
 * sns/oauth2/access_token?code=… answers the WeChat user whose {@code <weixin code>} the data file
 * gives (the code the WeChat stand-in hands over, WXAPIFactory.setIdentity) with a new access token
 * and the openid; sns/userinfo?access_token=…&openid=… answers that token's profile (nickname, sex,
 * headimgurl, country, province, city, unionid). A code or token it does not know gets WeChat's
 * {"errcode","errmsg"} answer.
 */
class WeixinHandler extends AreaHandler {

	static final String HOST = "api.weixin.qq.com";

	/** Access tokens handed out → their user. */
	private final Map<String, Rec> tokens = new LinkedHashMap<String, Rec>();

	WeixinHandler(Store store) {
		super(store);
	}

	@Override
	void register(StubServer s) {
		s.on(HOST, "/sns/oauth2/access_token", this::accessToken);
		s.on(HOST, "/sns/userinfo", this::userInfo);
	}

	void accessToken(Call c) throws IOException {
		for (Rec r : store.others("weixin"))
			if (r.get("code").equals(c.text("code"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, r);
				json(c, "access_token", token, "expires_in", "7200", "openid", r.get("openid"), "scope", "snsapi_userinfo");
				return;
			}
		json(c, "errcode", "40029", "errmsg", "invalid code");
	}

	void userInfo(Call c) throws IOException {
		Rec r = tokens.get(c.text("access_token"));
		if (r == null || !r.get("openid").equals(c.text("openid"))) {
			json(c, "errcode", "40001", "errmsg", "invalid credential");
			return;
		}
		json(c, "openid", r.get("openid"), "nickname", r.get("nickname"), "sex", r.get("sex"), "headimgurl",
				r.get("headimgurl"), "country", r.get("country"), "province", r.get("province"), "city", r.get("city"),
				"unionid", r.get("unionid"));
	}

	/** A JSON object of the key, value pairs (values as strings). */
	private static void json(Call c, String... kv) throws IOException {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i > 0 ? "," : "").append(CoreHandler.quote(kv[i])).append(':').append(CoreHandler.quote(kv[i + 1]));
		c.reply(200, "application/json; charset=UTF-8", sb.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}
}
