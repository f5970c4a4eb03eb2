/*
 * Weibo authorization callbacks for LoginAct: a valid token starts login type 2 using the uid as
 * openId, and every other outcome only shows a toast.
 */
package com.dorvetra.park.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class SinaAuthListener implements WeiboAuthListener {
  final LoginAct activity;

  SinaAuthListener(LoginAct activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    Toast.makeText(activity, "您取消了新浪微博登录", Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public void onComplete(Bundle bundle) {
    Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
    // Only the uid is taken from the token, so nickname, avatar and location are passed as null
    // and gender as 0.
    if (accessToken.isSessionValid()) {
      activity.openId = accessToken.getUid();

      // login type 2: Sina Weibo
      activity.login(2, activity.openId, null, 0, null, null);
    } else {
      String code = bundle.getString("code");
      String message = "新浪微博授权失败";
      // When the bundle carries a non-empty code, that code is appended to the failure message.
      if (!TextUtils.isEmpty(code)) {
        message = message + "\n" + "Obtained the code: " + code;
      }
      Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onWeiboException(WeiboException exception) {
    Toast.makeText(activity, "Auth exception : " + exception.getMessage(), Toast.LENGTH_LONG).show();
  }
}
