/*
 * Main-thread handler for ReadingAct that only shows String toasts posted as MSG_TOAST; it holds
 * the activity weakly and skips handling once the activity is gone.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class ReadingHandler extends Handler {
  protected static final int MSG_TOAST = 0;

  private WeakReference activityRef;

  protected ReadingHandler(final ReadingAct activity) {
    activityRef = new WeakReference(activity);
  }

  @Override
  public void handleMessage(Message msg) {
    ReadingAct act = (ReadingAct) activityRef.get();
    if (act == null) {
      super.handleMessage(msg);
      return;
    }

    switch (msg.what) {
      case MSG_TOAST:
        // A null or non-String payload is dropped without a toast.
        if (msg.obj != null && msg.obj instanceof String) {
          Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
        break;
    }

    super.handleMessage(msg);
  }
}
