/*
 * Main-thread end of WeChat login, with two inputs: SendAuth.Resp objects from the authorization,
 * and the 1001 and 1002 messages that WeChatTokenTask posts back. A granted response shows
 * progress and starts the token task; a later 1002 message calls login type 3 with the profile
 * fields the task stored in this handler.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.dorvetra.util.DisplayProvider;

import java.lang.ref.WeakReference;

class WeChatAuthHandler extends Handler {
  private static final int MSG_TOAST = 1001;
  private WeakReference activityRef;
  private static final int MSG_AUTH_CODE = 1002;

  /**
   * WeChatTokenTask writes these on its worker thread before it posts 1002, and the handler reads
   * them when that message is handled.
   */
  String avatarUrl = null;
  String nickname = null;
  StringBuilder location = new StringBuilder();
  int gender = 0;

  WeChatAuthHandler(final LoginAct loginAct) {
    activityRef = new WeakReference(loginAct);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    LoginAct act = (LoginAct) activityRef.get();
    if (act != null) {
      if (msg.what == MSG_TOAST) {
        Toast.makeText(act, (String) msg.obj, Toast.LENGTH_LONG).show();
      } else if (msg.what == MSG_AUTH_CODE) {
        // login type 3: WeChat
        act.login(3, (String) msg.obj, nickname, gender, avatarUrl,
            location.toString());
      }

      // This check runs for every message regardless of what, so a response is handled even when
      // what matches neither constant.
      if (msg.obj != null && msg.obj instanceof SendAuth.Resp) {
        final SendAuth.Resp resp = (SendAuth.Resp) msg.obj;
        // Error codes other than the three listed are ignored without a toast.
        switch (resp.errCode) {
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Toast.makeText(act, "您拒绝了微信账号授权！", Toast.LENGTH_LONG).show();
            break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            Toast.makeText(act, "您取消了微信账号登录！", Toast.LENGTH_LONG).show();
            break;
          case BaseResp.ErrCode.ERR_OK:
            act.showProgress("获取微信授权...");

            final String code = resp.code;
            DisplayProvider.EXECUTOR.execute(new WeChatTokenTask(this, code, act));

            break;
        }
      }
    }
  }
}
