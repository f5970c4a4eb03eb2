/*
 * Second step of QQ login: receives the QQ profile and calls the activity's login with type 1, the
 * openid from the auth step, and the nickname, gender, avatar and location from the response.
 * Every failure path (cancel, error, missing openid or a JSON error) dismisses the progress shown
 * by QqAuthListener.
 */
package com.dorvetra.park.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUserInfoListener implements IUiListener {
  final QqUserInfoTask task;

  QqUserInfoListener(QqUserInfoTask task) {
    this.task = task;
  }

  @Override
  public void onCancel() {
    task.authListenerHolder.activity.dismissProgress();

    Toast.makeText(task.authListenerHolder.activity, "您取消了QQ账号登录",
        Toast.LENGTH_LONG).show();
  }

  @Override
  public void onComplete(Object resp) {
    try {
      JSONObject object = (JSONObject) resp;

      String qqNickname = null;
      String qqAvatarUrl = null;
      // The initial 1 is always replaced inside the openId branch and is unused otherwise.
      int qqGender = 1;
      StringBuilder qqLocation = new StringBuilder();

      if (task.authListenerHolder.activity.openId != null) {
        if (object.has("gender")) {
          // One recognized gender string maps to 1, the other to 2, and any other value or a
          // missing field maps to 0.
          String gender = object.getString("gender");
          if (gender.equals("男")) {
            qqGender = 1;
          } else {
            if (gender.equals("女")) {
              qqGender = 2;
            } else {
              qqGender = 0;
            }
          }
        } else {
          qqGender = 0;
        }

        if (object.has("figureurl_qq_2")) {
          qqAvatarUrl = object.getString("figureurl_qq_2");
        }

        if (object.has("nickname")) {
          qqNickname = object.getString("nickname");
        }

        // Location always has the form "/province/city" with missing parts left empty, so province
        // A with no city gives "/A/".
        qqLocation.append("/");
        if (object.has("province")) {
          qqLocation.append(object.getString("province"));
        }

        qqLocation.append("/");
        if (object.has("city")) {
          qqLocation.append(object.getString("city"));
        }

        // login type 1: QQ
        task.authListenerHolder.activity.login(1, task.authListenerHolder.activity.openId,
            qqNickname, qqGender, qqAvatarUrl, qqLocation.toString());
      } else {
        // Without an openid from the auth step, no login is attempted.
        task.authListenerHolder.activity.dismissProgress();
      }
    } catch (JSONException e) {
      e.printStackTrace();

      task.authListenerHolder.activity.dismissProgress();
    }
  }

  @Override
  public void onError(UiError uiError) {
    task.authListenerHolder.activity.dismissProgress();

    Toast.makeText(task.authListenerHolder.activity,
        "登录异常：" + uiError.errorMessage + "(" + uiError.errorCode + ")",
        Toast.LENGTH_LONG).show();
  }
}
