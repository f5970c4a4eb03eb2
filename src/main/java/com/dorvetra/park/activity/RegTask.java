/*
 * Registers a profile on a worker thread, then dismisses the given dialog and posts the response
 * to the activity's regHandler with what 200, or -1 when there is no response or the status is not
 * 200.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ThemeUtils;

class RegTask implements Runnable {
  final RegAct activity;
  private final BabyProfile request;
  private final ProgressDialog progressDialog;

  RegTask(RegAct activity, BabyProfile request, ProgressDialog progressDialog) {
    this.activity = activity;
    this.request = request;
    this.progressDialog = progressDialog;
  }

  public void run() {
    ApiResponse response = ApiClient.getInstance().register(request);

    int code = 200;
    if (response == null || response.getStatus() != 200) {
      code = -1;
    } else {
      // Only business code 0 saves the account and refreshes the theme; other codes still post 200
      // together with the response.
      if (response.getCode() == 0) {
        AppManager.getInstance().saveAccount(true);

        ThemeUtils.refresh();
      }
    }

    progressDialog.dismiss();

    activity.regHandler.obtainMessage(code, response).sendToTarget();
  }
}
