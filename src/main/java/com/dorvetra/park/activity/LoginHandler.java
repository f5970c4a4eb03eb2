/*
 * Main-thread receiver for the result posted by the login worker, where what 200 carries the
 * ApiResponse and any other what, such as -1, shows a network-failure toast. The activity is held
 * weakly, so a pending message does not keep it alive.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class LoginHandler extends Handler {
  private WeakReference activityRef;

  LoginHandler(final LoginAct loginAct) {
    activityRef = new WeakReference(loginAct);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handleMessage(Message msg) {
    final LoginAct act = (LoginAct) activityRef.get();
    switch (msg.what) {
      case 200: {
        ApiResponse response = (ApiResponse) msg.obj;

        // Code 0 is success; code 2016 hands the response data, cast to a map, to the device view;
        // any other code toasts the server message.
        if (response.getCode() == 0) {
          AppManager.debugMode = true;

          if (act.toAccountManager) {
            act.startActivity(new Intent(act, AccountManagerAct.class));
          }

          // Result 1 is reported to the caller only when fromActivity names VIPAct.
          if (act.fromActivity != null
              && "com.dorvetra.park.activity.VIPAct".equals(act.fromActivity)) {
            act.setResult(1);
          }

          act.finishLogin();
        } else if (response.getCode() == 2016) {
          act.showDeviceView((HashMap<String, Object>) response.getData());
        } else {
          Toast.makeText(act, response.getMessage(),
              Toast.LENGTH_SHORT).show();
        }

      }
      break;
      default: {
        Toast.makeText(act, "由于网络原因未能登录成功，请稍后再试！", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
