package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * Result of ApplyHeadImageTask: what 0 reloads the new head into the profile, remembers the
 * server's path, marks the profile changed and closes with result 6 (FamilyAct refreshes on it);
 * what 1 tells the upload failed.
 */
class HeadImageHandler extends Handler {
	static final int RESULT_HEAD_CHANGED = 6;
	private final WeakReference<HeadImageAct> ownerRef;

	HeadImageHandler(HeadImageAct owner) {
		ownerRef = new WeakReference<HeadImageAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		HeadImageAct act = ownerRef.get();
		if (act == null)
			return;
		if (msg.what == 0) {
			AppManager.accountInfo.loadHead(act.isChild, act.getResources());
			if (act.isChild)
				AppManager.getSession().setUserIconChild((String) msg.obj);
			else
				AppManager.getSession().setUserIconParent((String) msg.obj);
			AppManager.debugMode = true;
			act.setResult(RESULT_HEAD_CHANGED);
			act.finish();
		} else {
			Toast.makeText(act, "由于网络原因未能上传头像，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
