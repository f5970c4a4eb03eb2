package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * Progress of SettingAct's background work: what 1 shows obj (String) in the progress dialog,
 * what 2 ends clearing the cache (arg1 1 = all deleted), what 3 ends recovering the purchases
 * (obj = response).
 */
class SettingHandler extends Handler {
	static final int MSG_PROGRESS = 1;
	static final int MSG_CACHE_CLEARED = 2;
	static final int MSG_RECOVERED = 3;
	private final WeakReference<SettingAct> ownerRef;

	SettingHandler(SettingAct owner) {
		ownerRef = new WeakReference<SettingAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		SettingAct act = ownerRef.get();
		if (act == null)
			return;
		switch (msg.what) {
		case MSG_PROGRESS:
			SettingAct.showProgress(act, (String) msg.obj);
			break;
		case MSG_CACHE_CLEARED:
			act.hideProgress();
			Toast.makeText(act, msg.arg1 == 1 ? "缓存已清除" : "部分缓存文件未能删除", Toast.LENGTH_SHORT).show();
			break;
		case MSG_RECOVERED:
			act.hideProgress();
			ApiResponse response = (ApiResponse) msg.obj;
			if (response == null)
				Toast.makeText(act, "由于网络原因未能恢复数据，请稍后再试！", Toast.LENGTH_SHORT).show();
			else if (response.getCode() == 0)
				Toast.makeText(act, "已恢复已购记录", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(act, response.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
