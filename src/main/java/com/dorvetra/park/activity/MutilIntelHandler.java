/*
 * Main-thread dispatcher for MutilIntelActivity's load results: worker tasks post one of the MSG_
 * codes, and this handler drives the progress dialog and toasts. The activity is held weakly; once
 * it is gone, messages go to the base handler without being processed.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class MutilIntelHandler extends Handler {
  protected static final int MSG_WAIT = 0;
  protected static final int MSG_DONE = 1;
  protected static final int MSG_FAILED = 2;
  protected static final int MSG_NETWORK_ERROR = 3;
  protected static final int MSG_TOAST = 4;

  private WeakReference activityRef;

  MutilIntelHandler(final MutilIntelActivity activity) {
    activityRef = new WeakReference(activity);
  }

  @Override
  public void handleMessage(Message msg) {
    MutilIntelActivity act = (MutilIntelActivity) activityRef.get();
    if (act == null) {
      super.handleMessage(msg);
      return;
    }

    switch (msg.what) {
      case MSG_WAIT: {
        act.showProgress("请稍等···");
      }
      break;
      case MSG_DONE: {
        act.dismissProgress();

        act.refreshProgress();

        // MSG_DONE may carry an optional String to toast after the refresh, such as the
        // load-failure text from MutilIntelLoadTask level 3.
        if (msg.obj != null && msg.obj instanceof String) {
          Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
      }
      break;
      case MSG_FAILED: {
        act.dismissProgress();

        // String concatenation turns a null obj into the text null in this toast.
        Toast.makeText(act, "获取失败：" + msg.obj, Toast.LENGTH_SHORT).show();
        break;
      }
      case MSG_NETWORK_ERROR: {
        act.dismissProgress();

        Toast.makeText(act, "!-_-由于网络原因获取失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
        break;
      }
      case MSG_TOAST: {
        if (msg.obj != null && msg.obj instanceof String) {
          // MSG_TOAST passes arg1 straight through as the toast duration, so the sender sets it to
          // a Toast length constant.
          Toast.makeText(act, (String) msg.obj, msg.arg1).show();
        }
      }
      break;
    }

    super.handleMessage(msg);
  }
}
