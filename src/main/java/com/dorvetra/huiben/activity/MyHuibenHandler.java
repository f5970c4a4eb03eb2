package com.dorvetra.huiben.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.park.model.ResourceItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的绘本's loading on the main thread: 1 (sent before each load) covers the list with the
 * loading panel; MSG_LOADED keeps the categories (their names become the catalog row's tags, the
 * row shown only with more than one) and shows the first; MSG_FAILED shows the error panel, whose
 * tap loads again.
 */
class MyHuibenHandler extends Handler {

	static final int MSG_LOADING = 1;
	static final int MSG_LOADED = 2;
	static final int MSG_FAILED = 3;

	final MyHuibenActivity activity;

	MyHuibenHandler(MyHuibenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		MyHuibenActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			a.contentView.showLoading(null);
			break;
		case MSG_LOADED:
			a.itemMap.clear();
			a.itemMap.putAll((LinkedHashMap) msg.obj);
			a.catalogView.setTags(a.itemMap.keySet(), 0);
			a.menuLayout.removeAllViews();
			if (a.itemMap.size() > 1)
				a.menuLayout.addView(a.catalogView);
			showCategory(0);
			a.contentView.hideError();
			a.listView.setAdapter(a.adapter);
			break;
		case MSG_FAILED:
			a.contentView.showError((String) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the books of the category at position (the catalog row's tag); with no categories an
	 * empty list.
	 */
	void showCategory(int position) {
		MyHuibenActivity a = activity;
		Iterator it = a.itemMap.entrySet().iterator();
		for (int i = 0; it.hasNext(); i++) {
			Map.Entry e = (Map.Entry) it.next();
			if (i == position) {
				ResourceItem key = (ResourceItem) e.getKey();
				a.adapter.setData((ArrayList) e.getValue(), key.getId(), key.getName(), a.catalogView.getSelectedTag());
				a.adapter.getFooter().setState(false, null);
				return;
			}
		}
		a.adapter.setData(new ArrayList(), -1, null, null);
		a.adapter.getFooter().setState(false, null);
	}
}
