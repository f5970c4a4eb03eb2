package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * UI messages of GroupInfoActivity: 7 progress (obj text), 8 join or leave done (obj message); the
 * button then shows the next action for the group's joined state.
 */
class InfoHandler extends Handler {
	static final int MSG_PROGRESS = 7, MSG_DONE = 8;
	private final WeakReference<GroupInfoActivity> ref;

	InfoHandler(GroupInfoActivity activity) {
		ref = new WeakReference<GroupInfoActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupInfoActivity act = ref.get();
		if (act == null || act.isFinishing())
			return;
		if (msg.what == MSG_PROGRESS) {
			act.showProgress((String) msg.obj, false);
		} else if (msg.what == MSG_DONE) {
			act.dismissProgress();
			act.joinButton.setImageBitmap(AppManager.decodeResource(act.getResources(),
					act.group.joined ? R.drawable.group_leave : R.drawable.group_join));
			if (msg.obj != null)
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
