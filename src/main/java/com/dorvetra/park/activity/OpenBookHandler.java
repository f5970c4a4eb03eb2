/*
 * Main-thread side of book opening: OpenBookTask posts a code in what, and this handler launches
 * the reader, redirects to the detail screen, or shows a toast. Codes are 0 opened, 1 missing book
 * id, 2 not downloaded, 3 not openable, 4 open error with the result in arg1, 5 redirect to
 * detail, and 6 missing cloud id.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorvetra.park.R;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;

import java.lang.ref.WeakReference;

class OpenBookHandler extends Handler {
  private WeakReference activityRef;

  OpenBookHandler(final OpenBookAct openBookAct) {
    activityRef = new WeakReference(openBookAct);
  }

  @Override
  public void handleMessage(Message msg) {
    OpenBookAct act = (OpenBookAct) activityRef.get();
    switch (msg.what) {
      case 0: {
        // Before the reader starts, a STOP intent limited to this package is sent to the running
        // music service; nothing is sent when no service instance exists.
        Context context = MusicService.instance;
        if (context != null) {
          Intent intentf = new Intent("com.dorvetra.musicservice.action.STOP");
          intentf.setPackage(act.getPackageName());
          context.startService(intentf);
        }

        Intent intent = new Intent(act, FCViewAct.class);
        // The bookmark is forwarded as the FORCE_BOOKMARK extra only when present.
        if (act.bookmark != null) {
          intent.putExtra("com.dorvetra.park.FORCE_BOOKMARK", act.bookmark);
        }

        act.startActivity(intent);
        act.setResult(Activity.RESULT_OK);
        act.finish();

        // The transition override follows finish so that it applies to this activity's exit.
        act.overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
      }
      break;
      case 1: {
        act.showToast("没有提供星宝书ID");
      }
      break;
      case 2: {
        act.showToast("您还没有这本书");
      }
      break;
      case 3: {
        act.showToast("这本书当前不能打开！");
      }
      break;
      case 6: {
        act.showToast("没有提供课程图书信息");
      }
      break;
      case 5: {
        DorveTraDetailActivity.start(act, act.bookId, false);

        act.setResult(Activity.RESULT_OK);
        act.finish();
      }
      break;
      case 4: {
        // arg1 is the openBook result: 4 and 6 get their own messages, 1, 2, 3 and 5 keep
        // parse_error, and any other value, such as 7, falls to unknown_error.
        int resource = R.string.parse_error;
        switch (msg.arg1) {
          case 1:
            break;
          case 2:
            break;
          case 3:
            break;
          case 4:
            resource = R.string.unsupport_version;
            break;
          case 5:
            break;
          case 6:
            resource = R.string.orflower_version;
            break;
          default:
            resource = R.string.unknown_error;
        }
        act.showToast(act.getResources().getString(resource));
        break;
      }
    }
  }
}
