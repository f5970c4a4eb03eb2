package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.model.Counters;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * XingbiAct's task results (obj = the ApiResponse, null on a network failure): 1 coin info,
 * 2 coin exchange, 3 coin claim (arg1 = reward type). Code 2004 asks for a sign-in.
 */
class XingbiHandler extends Handler {
	static final int MSG_LOADED = 1;
	static final int MSG_EXCHANGED = 2;
	static final int MSG_CLAIMED = 3;

	private final WeakReference<XingbiAct> activityRef;

	XingbiHandler(XingbiAct activity) {
		activityRef = new WeakReference<XingbiAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		XingbiAct activity = activityRef.get();
		if (activity == null) return;
		activity.loading = false;
		ApiResponse resp = (ApiResponse) msg.obj;
		String title = msg.what == MSG_LOADED ? "我的星币"
				: msg.what == MSG_EXCHANGED ? "兑换会员" : activity.getRewardTitle(msg.arg1);
		PromptOverlay dialog = activity.getAlertDialog();
		if (resp == null || resp.getHttpStatus() != 200) {
			dialog.show(title, "由于网络原因未能完成操作，请稍后再试！", "我知道了", null, null, null, true, true);
			return;
		}
		if (resp.getCode() == 2004) {
			dialog.showLoginPrompt(activity, "登录后才能领取和使用星币哦~", 2001, XingbiAct.class.getName());
			return;
		}
		if (resp.getCode() != 0) {
			dialog.show(title, "出错啦~ " + resp.getMessage() + "(" + resp.getCode() + ")", "我知道了", null, null, null, true, true);
			return;
		}
		switch (msg.what) {
		case MSG_LOADED:
			if (resp.getData() instanceof Counters) {
				activity.updateStarUi((Counters) resp.getData());
			}
			break;
		case MSG_EXCHANGED:
			activity.updateStarUi(null);
			break;
		case MSG_CLAIMED: {
			int delta = resp.getData() instanceof Integer ? (Integer) resp.getData() : 0;
			BabyProfile account = AppManager.accountInfo;
			activity.showRewardResult(msg.arg1, delta, account.balance + delta);
			break;
		}
		default:
			break;
		}
	}
}
