package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * Result of FindpwdTask (findPwd.do): code 0 shows the mailbox the mail went to, anything else the
 * server's message or a network error.
 */
class FindpwdCallback extends Handler {
	private final WeakReference<FindpwdAct> ownerRef;

	FindpwdCallback(FindpwdAct owner) {
		ownerRef = new WeakReference<FindpwdAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		FindpwdAct act = ownerRef.get();
		if (act == null)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		if (response != null && response.getStatus() == 200 && response.getCode() == 0)
			act.showMessage(true, (String) response.getData());
		else
			act.showMessage(false, response != null ? response.getMessage() : "网络连接失败，请稍后再试！");
	}
}
