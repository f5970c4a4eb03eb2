package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.util.AppServices;

import java.lang.ref.WeakReference;

/**
 * WinMemberAct's UI steps from its tasks: 1 shows the text in obj; 2 takes the task record in
 * obj as the account's; every message then redraws the task rows.
 */
class TaskHandler extends Handler {
	static final int MSG_REFRESH = 0;
	static final int MSG_TEXT = 1;
	static final int MSG_TASK_STATE = 2;

	private final WeakReference<WinMemberAct> ref;

	TaskHandler(WinMemberAct act) {
		ref = new WeakReference<WinMemberAct>(act);
	}

	@Override
	public void handleMessage(Message msg) {
		WinMemberAct act = ref.get();
		if (act == null || act.isFinishing())
			return;
		if (msg.what == MSG_TEXT) {
			act.dialogHelper.show("赢取会员", (String) msg.obj, "我知道了", null, null, null, false, true);
		} else if (msg.what == MSG_TASK_STATE && AppServices.memberInfo != null) {
			AppServices.memberInfo.taskState = (String) msg.obj;
		}
		act.refreshViews();
	}
}
