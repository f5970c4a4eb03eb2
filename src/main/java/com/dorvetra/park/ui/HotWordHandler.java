/*
 * Applies hot-word load results to a HotWordView on the looper of the thread that created it:
 * start shows the spinner, success splits the response text on commas into adapter items, and
 * failure or network error show a retry message. The view is held weakly, so messages that arrive
 * after it has been collected are dropped.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.Arrays;

class HotWordHandler extends Handler {

	private WeakReference ownerRef;
	protected static final int MSG_LOAD_START = 1;
	protected static final int MSG_LOAD_SUCCESS = 2;
	protected static final int MSG_LOAD_FAILED = 3;
	protected static final int MSG_NETWORK_ERROR = 4;

	public HotWordHandler(HotWordView owner) {
		ownerRef = new WeakReference<HotWordView>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		HotWordView owner = (HotWordView) ownerRef.get();
		if (owner == null) {
			super.handleMessage(msg);
			return;
		}

		switch (msg.what) {
		case MSG_LOAD_START:
			owner.loadingView.showLoading(null);
			break;
		case MSG_LOAD_SUCCESS:
			ApiResponse content = (ApiResponse) msg.obj;
			// Success still needs String data; a null response or any other data type is shown as
			// a load failure.
			if (content == null || content.getData() == null || !(content.getData() instanceof String)) {
				owner.loadingView.showError("加载失败，轻触屏幕重试！");
			} else {
				owner.loadingView.stopLoading();
				// For example "a,b,c" gives three words; String.split drops trailing empty
				// entries.
				String[] result = ((String) content.getData()).split(",");
				owner.adapter.setItems(Arrays.asList(result));
			}
			break;
		case MSG_LOAD_FAILED:
			content = (ApiResponse) msg.obj;
			if (content == null || content.getMessage() == null) {
				owner.loadingView.showError("加载错误，轻触屏幕重试！");
			} else {
				owner.loadingView.showError("加载错误" + ":" + content.getMessage() + "，轻触屏幕重试！");
			}
			break;
		case MSG_NETWORK_ERROR:
			owner.loadingView.showError("网络连接失败，请检查网络后重试！");
			break;
		}

		super.handleMessage(msg);
	}

}
