package com.dorvetra.ecloud.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Messages of the invite screen: 1 joined, 2 refused (obj message).
 */
class InviteHandler extends Handler {
	static final int MSG_JOINED = 1;
	static final int MSG_REFUSED = 2;

	private final WeakReference<EcloudInviteAct> ref;

	InviteHandler(EcloudInviteAct activity) {
		ref = new WeakReference<EcloudInviteAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		EcloudInviteAct act = ref.get();
		if (act == null || act.isFinishing())
			return;
		if (msg.what == MSG_JOINED) {
			act.onJoined();
		} else if (msg.what == MSG_REFUSED) {
			act.onRefused();
			Toast.makeText(act, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
