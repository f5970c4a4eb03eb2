package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * Result of an account edit (message 1 from AccountEditTask / ModifyInfoTask): code 0 stores the
 * change and closes the editor, another code shows the server's message, no reply a network hint.
 */
class AccountHelper extends Handler {
	private final WeakReference<AccountEditAct> ownerRef;

	AccountHelper(AccountEditAct owner) {
		ownerRef = new WeakReference<AccountEditAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		AccountEditAct owner = ownerRef.get();
		if (owner == null || msg.what != 1)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		if (response != null && response.getStatus() == 200) {
			if (response.getCode() == 0)
				owner.submitEdit();
			else
				Toast.makeText(owner, response.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(owner, "由于网络原因未能提交修改，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
