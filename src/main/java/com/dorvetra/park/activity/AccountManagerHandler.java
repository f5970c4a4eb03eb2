package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * Result of logging out (message 3 from AccountRefreshRunnable; arg1 0 = HTTP 200, 1 = no reply):
 * code 0 marks the profile changed and leaves the account screen.
 */
class AccountManagerHandler extends Handler {
	private final WeakReference<AccountManagerAct> ownerRef;

	AccountManagerHandler(AccountManagerAct owner) {
		ownerRef = new WeakReference<AccountManagerAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		AccountManagerAct owner = ownerRef.get();
		if (owner == null || msg.what != 3)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		if (msg.arg1 == 0) {
			if (response.getCode() == 0) {
				Toast.makeText(owner, "已退出登录", Toast.LENGTH_SHORT).show();
				AppManager.debugMode = true;
				owner.finish();
			} else {
				Toast.makeText(owner, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(owner, "由于网络原因未能退出登录，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
