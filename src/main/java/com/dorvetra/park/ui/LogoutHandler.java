/*
 * Receives the outcome of a device logout request on its Looper's thread and reports it with
 * toasts. A what of -1 means the request failed or returned a non-200 status. A what of 200
 * carries an ApiResponse whose code decides between success and a failure message.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;

class LogoutHandler extends Handler {
	/**
	 * A weak reference, so a pending message does not keep the view alive; once the view is
	 * collected, messages are ignored.
	 */
	WeakReference viewRef;

	LogoutHandler(LogoutDeviceView view) {
		this.viewRef = new WeakReference(view);
	}

	public void handleMessage(Message msg) {
		LogoutDeviceView view = (LogoutDeviceView) viewRef.get();
		if (view != null) {
			switch (msg.what) {
			case -1:
				Toast.makeText(view.context, "由于网络原因设备注销失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 200:
				ApiResponse ar = (ApiResponse) msg.obj;
				// On success the response data, cast to String, is passed to removeViewByTag.
				if (ar.getCode() == 0) {
					view.removeViewByTag((String) ar.getData());
					Toast.makeText(view.context, "注销成功，您可以继续登录了！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(view.context, "设备注销失败：" + ar.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	}
}
