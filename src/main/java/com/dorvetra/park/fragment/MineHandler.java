package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.net.ApiResponse;

/**
 * The mine tab's main-thread side: progress texts (message 2), the account load result and the
 * end of a cache clearing.
 */
class MineHandler extends Handler {
	/** obj: a status text shown in the home screen's progress dialog. */
	static final int MSG_PROGRESS = 2;
	/** obj: the account response, null on a network error. */
	static final int MSG_ACCOUNT_LOADED = 3;
	/** arg1: 1 when every cached file was deleted. */
	static final int MSG_CACHE_CLEARED = 4;

	final HomeMineFragment fragment;

	MineHandler(HomeMineFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		switch (msg.what) {
		case MSG_PROGRESS:
			if (activity != null)
				activity.showProgress((String) msg.obj);
			break;
		case MSG_ACCOUNT_LOADED: {
			fragment.loading = false;
			if (activity == null)
				return;
			activity.dismissProgress();
			ApiResponse response = (ApiResponse) msg.obj;
			if (response == null) {
				Toast.makeText(activity, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			} else if (response.getCode() != 0 && response.getMessage() != null) {
				Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// What the account holds now is shown, whether or not the server had news.
			fragment.refreshProfile();
			break;
		}
		case MSG_CACHE_CLEARED:
			if (activity == null)
				return;
			activity.dismissProgress();
			Toast.makeText(activity, msg.arg1 == 1 ? "缓存已清除" : "部分缓存文件未能删除", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
