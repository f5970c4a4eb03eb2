package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * Results of FamilyAct's submissions: what 1 = role/gender (arg1 = role << 2 | gender), what 2 =
 * baby birthday (arg1 = yyyymmdd), obj = the response. Accepted values are stored in the profile
 * and saved; either way the choice rows are redrawn from the profile, which undoes the tick set
 * before a refused or failed submission.
 */
class FamilyLoadListener extends Handler {
	static final int MSG_SELECTION = 1;
	static final int MSG_BIRTHDAY = 2;
	private final WeakReference<FamilyAct> ownerRef;

	FamilyLoadListener(FamilyAct owner) {
		ownerRef = new WeakReference<FamilyAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		FamilyAct act = ownerRef.get();
		if (act == null)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		if (response != null && response.getStatus() == 200 && response.getCode() == 0) {
			if (msg.what == MSG_SELECTION) {
				act.userInfo.role = msg.arg1 >> 2;
				act.userInfo.gender = msg.arg1 & 3;
			} else if (msg.what == MSG_BIRTHDAY) {
				act.userInfo.birthday = msg.arg1;
				act.babyBirthdayItem.subText = act.userInfo.getBirthdayText();
				act.babyBirthdayItem.invalidate();
			}
			AppManager.getInstance().saveAccount(false);
			AppManager.debugMode = true;
		} else if (response != null && response.getStatus() == 200) {
			Toast.makeText(act, response.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(act, "由于网络原因未能提交修改，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
		act.refreshItems(true);
	}
}
