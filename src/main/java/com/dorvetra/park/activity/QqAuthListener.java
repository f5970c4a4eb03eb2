/*
 * First step of QQ login: once QQ authorization completes, it records the openid on the activity
 * and queues a QqUserInfoTask to fetch the profile, and QqUserInfoListener continues the login
 * from there.
 */
package com.dorvetra.park.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dorvetra.util.DisplayProvider;

class QqAuthListener implements IUiListener {
  final LoginAct activity;

  QqAuthListener(LoginAct activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    // Cancel and error only toast, because no progress has been shown on these paths.
    Toast.makeText(activity, "您取消了QQ账号登录", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onComplete(Object resp) {
    try {
      // This progress is dismissed later by QqUserInfoListener, or below on a JSON error.
      activity.showProgress("获取QQ授权信息···");

      JSONObject object = (JSONObject) resp;
      // Without an openid the field keeps its earlier value; QqUserInfoListener proceeds only when
      // openId is non-null.
      if (object.has("openid")) {
        activity.openId = object.getString("openid");
      }

      QQToken token = activity.qqAuth.getQQToken();

      UserInfo qqUser = new UserInfo(activity.getApplicationContext(), token);
      QqUserInfoTask task = new QqUserInfoTask(this, qqUser);
      DisplayProvider.EXECUTOR.execute(task);
    } catch (JSONException e) {
      e.printStackTrace();
      activity.dismissProgress();
    }
  }

  @Override
  public void onError(UiError uiError) {
    Toast.makeText(activity, "登录异常：" + uiError.errorMessage + "("
        + uiError.errorCode + ")", Toast.LENGTH_LONG).show();
  }
}
