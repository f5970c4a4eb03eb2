/*
 * Worker-thread part of WeChat login: exchanges the authorization code for an openid and access
 * token, fetches the user profile with them, copies nickname, avatar, location and gender into the
 * handler's fields, and posts message 1002 carrying the unionid. Any failure along the way
 * dismisses the progress and posts toast message 1001 instead.
 */
package com.dorvetra.park.activity;

import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatTokenTask implements Runnable {
  private final String code;
  private final LoginAct activity;
  final WeChatAuthHandler handler;

  WeChatTokenTask(final WeChatAuthHandler h, final String c, final LoginAct act) {
    this.handler = h;
    this.code = c;
    this.activity = act;
  }

  @Override
  public void run() {
    String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid="
        + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET"
        + "&code=" + code + "&grant_type=authorization_code";

    try {
      URL url = new URL(requestUrl);
      InputStream urlStream = url.openStream();

      BufferedReader in = new BufferedReader(new InputStreamReader(urlStream));
      String line;
      String response = "";
      // Response lines are joined without newlines before being parsed as JSON.
      while ((line = in.readLine()) != null) {
        response += line;
      }

      JSONObject jsonObject = new JSONObject(response);
      // Both keys must be present and the openid non-empty; otherwise control falls to the failure
      // path.
      if (jsonObject.has("openid") && jsonObject.has("access_token")) {
        String openId = jsonObject.getString("openid");
        String accessToken = jsonObject.getString("access_token");

        if (openId != null && !"".equals(openId)) {
          StringBuilder infoUserUrl = new StringBuilder();
          infoUserUrl.append("https://api.weixin.qq.com/sns/userinfo?access_token=").append(accessToken).append(
              "&openid=").append(openId);

          urlStream = new URL(infoUserUrl.toString()).openStream();
          in = new BufferedReader(new InputStreamReader(urlStream));

          response = "";
          while ((line = in.readLine()) != null) {
            response += line;
          }

          jsonObject = new JSONObject(response);
          if (jsonObject.has("headimgurl")) {
            handler.avatarUrl = jsonObject.getString("headimgurl");
          } else {
            handler.avatarUrl = null;
          }

          if (jsonObject.has("nickname")) {
            handler.nickname = jsonObject.getString("nickname");
          } else {
            handler.nickname = null;
          }

          // The shared builder is cleared first, so a repeated login does not append to the
          // previous location.
          handler.location.delete(0, handler.location.length());
          if (jsonObject.has("country")) {
            // Location has the form country/province/city with missing parts left empty, so
            // country X and province Y with no city give "X/Y/".
            handler.location.append(jsonObject.get("country"));
          }
          handler.location.append("/");
          if (jsonObject.has("province")) {
            handler.location.append(jsonObject.getString("province"));
          }
          handler.location.append("/");
          if (jsonObject.has("city")) {
            handler.location.append(jsonObject.getString("city"));
          }

          // The two recognized sex strings give 1 and 2, and any other value or a missing field
          // gives 0, the same mapping as the QQ flow.
          if (jsonObject.has("sex")) {
            String sex = jsonObject.getString("sex");
            if (sex.equals("男")) {
              handler.gender = 1;
            } else {
              if (sex.equals("女")) {
                handler.gender = 2;
              } else {
                handler.gender = 0;
              }
            }
          } else {
            handler.gender = 0;
          }

          // When unionid is absent, message 1002 carries null, and login receives that null as its
          // id.
          String unionId = null;
          if (jsonObject.has("unionid")) {
            unionId = jsonObject.getString("unionid");
          }

          // 1002: auth code message of WeChatAuthHandler
          Message msg = handler.obtainMessage(1002, unionId);
          msg.sendToTarget();

          // Returning skips the failure steps below, so this task does not dismiss the progress on
          // success.
          return;
        }
      }
    } catch (IOException e) {
      // IO and JSON errors are logged and then fall through to the failure toast.
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    activity.dismissProgress();

    // 1001: toast message of WeChatAuthHandler
    handler.obtainMessage(1001, "微信授权失败！").sendToTarget();
  }
}
