/*
 * Performs a login call on a worker thread with either account credentials or a third-party
 * identity, then posts the response to the activity's loginHandler. On business code 0 it saves
 * the account and refreshes the theme before posting, so the handler runs after that state is
 * updated.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ThemeUtils;

class LoginTask2 implements Runnable {
  final LoginAct activity;
  private final int loginType;
  private final String account;
  private final String password;
  private final int thirdPartyType;
  private final String thirdPartyId;
  private final String thirdPartyToken;

  LoginTask2(final LoginAct loginAct, final int loginType, final String account, final String password,
      final int thirdPartyType, final String thirdPartyId, final String thirdPartyToken) {
    this.activity = loginAct;
    this.loginType = loginType;
    this.account = account;
    this.password = password;
    this.thirdPartyType = thirdPartyType;
    this.thirdPartyId = thirdPartyId;
    this.thirdPartyToken = thirdPartyToken;
  }

  @Override
  public void run() {
    ApiResponse response = ApiClient.getInstance().snsLogin(loginType, account,
        password, thirdPartyType, thirdPartyId, thirdPartyToken);

    // Only a missing response or a non-200 HTTP status turns code into -1; a business error such
    // as 2016 still posts 200, and LoginHandler inspects response.getCode() itself.
    int code = 200;
    if (response == null || response.getStatus() != 200) {
      code = -1;
    } else {
      if (response.getCode() == 0) {
        AppManager.getInstance().saveAccount(true);
        code = 200;

        ThemeUtils.refresh();
      }
    }

    // The progress is dismissed on every path before the message is posted.
    activity.dismissProgress();

    activity.loginHandler.obtainMessage(code, response).sendToTarget();
  }
}
