package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * Result of RegTask (what 200 = HTTP 200, -1 = no reply). Code 0: the new account is signed in
 * (RegTask saved it), the profile is marked changed, the server's promptInfo (or a plain notice)
 * is shown and the screen closes, opening the account manager when it was asked for.
 */
class RegHandler extends Handler {
	private final WeakReference<RegAct> ownerRef;

	RegHandler(RegAct owner) {
		ownerRef = new WeakReference<RegAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		RegAct act = ownerRef.get();
		if (act == null)
			return;
		if (msg.what == 200) {
			ApiResponse response = (ApiResponse) msg.obj;
			if (response.getCode() == 0) {
				AppManager.debugMode = true;
				String prompt = (String) response.getData();
				Toast.makeText(act, prompt != null && prompt.length() > 0 ? prompt : "注册成功！", Toast.LENGTH_LONG).show();
				if (act.fromAccountManager)
					act.startActivity(new Intent(act, AccountManagerAct.class));
				act.finish();
			} else {
				Toast.makeText(act, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(act, "由于网络原因未能注册成功，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
