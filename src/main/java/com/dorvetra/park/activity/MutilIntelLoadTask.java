/*
 * Background load for MutilIntelActivity: it waits delayMillis, fetches the subscribed data,
 * stores the payload in the activity's dataCode, and posts a MutilIntelHandler message chosen from
 * the resolved access level.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.api.ParkDataFetcher;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

class MutilIntelLoadTask implements Runnable {
  final MutilIntelActivity activity;
  private final int delayMillis;

  MutilIntelLoadTask(MutilIntelActivity activity, int delayMillis) {
    this.activity = activity;
    this.delayMillis = delayMillis;
  }

  @Override
  public void run() {
    try {
      // An interrupted sleep is only logged, and the fetch still runs.
      Thread.sleep(delayMillis);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    ApiResponse response = ParkDataFetcher.getInstance().fetchSubscribedIntel();
    int level = AccessLevelResolver.resolve(response);

    String msg = null;
    int what = 0;
    // Any failure here, such as a null response or data that is not a String, leaves dataCode
    // null.
    try {
      activity.dataCode = (String) response.getData();
    } catch (Exception ignore) {
      activity.dataCode = null;
    }

    // Levels 1 and 3 both report done, with 3 adding a failure toast; level 2 reports the server
    // message; level 0 and any other value count as a network error.
    if (level == 1) {
      what = MutilIntelHandler.MSG_DONE;
    } else if (level == 3) {
      what = MutilIntelHandler.MSG_DONE;
      msg = "网络数据加载失败，请稍后再试！";
    } else if (level == 2) {
      what = MutilIntelHandler.MSG_FAILED;
      msg = response.getMessage();
    } else if (level == 0) {
      what = MutilIntelHandler.MSG_NETWORK_ERROR;
    } else {
      what = MutilIntelHandler.MSG_NETWORK_ERROR;
    }

    activity.handler.obtainMessage(what, msg).sendToTarget();
  }
}
