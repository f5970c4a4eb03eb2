package com.dorvetra.baike.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.baike.model.BaikeItem;
import com.dorvetra.baike.model.BaikeQuery;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * The list's loading on the main thread. MSG_RELOAD (sent by reload) hides the failure view and
 * shows the loading panel; MSG_LOAD_MORE (sent by onLoadMore) marks the footer as loading.
 * MSG_RELOADED shows a first page, MSG_MORE_LOADED adds a next page (or, with no page, only ends
 * the load), MSG_FAILED (arg1 0 first page, 1 next page; obj the server's text or null) shows
 * the failure view when nothing is shown, else a toast. A page fetched for another filter, or a
 * next page that no longer follows the rows shown, is dropped.
 */
class BaikeListHandler extends Handler {
	static final int MSG_RELOAD = 0;
	static final int MSG_RELOADED = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_LOAD_MORE = 3;
	static final int MSG_MORE_LOADED = 4;

	/** A fetched page and the query it was fetched with. */
	static class Page {
		final BaikeQuery query;
		final ApiResponse response;

		Page(BaikeQuery query, ApiResponse response) {
			this.query = query;
			this.response = response;
		}

		ArrayList<BaikeItem> items() {
			return (ArrayList<BaikeItem>) response.getData();
		}

		boolean hasMore() {
			return BaikeListRequest.hasMore(response, query.offset, items().size());
		}

		boolean matches(BaikeQuery filter) {
			return query.catalog == filter.catalog && query.age == filter.age && query.order == filter.order;
		}
	}

	final BaikeListActivity activity;

	BaikeListHandler(BaikeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		BaikeListActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_RELOAD:
			a.failedView.setVisibility(View.GONE);
			a.statusHelper.showLoading(null);
			break;
		case MSG_RELOADED: {
			Page page = (Page) msg.obj;
			if (!page.matches(a.filter))
				break;
			a.listAdapter.clear();
			a.listAdapter.addItems(page.items(), page.hasMore());
			a.listView.setSelection(0);
			a.statusHelper.stopLoading();
			break;
		}
		case MSG_LOAD_MORE:
			a.listAdapter.setLoading(true);
			break;
		case MSG_MORE_LOADED: {
			Page page = (Page) msg.obj;
			a.loading = false;
			if (page != null && page.matches(a.filter) && page.query.offset == a.listAdapter.getDataCount()) {
				a.listAdapter.addItems(page.items(), page.hasMore());
			} else {
				a.listAdapter.setLoading(false);
			}
			break;
		}
		case MSG_FAILED:
			String text = msg.obj == null ? "由于网络原因获取数据失败，轻触屏幕重试" : (String) msg.obj;
			if (msg.arg1 == 1) {
				a.loading = false;
				a.listAdapter.setLoading(false);
			} else {
				a.statusHelper.stopLoading();
			}
			if (msg.arg1 == 0 && a.listAdapter.getDataCount() == 0) {
				a.showFailedMessage(text);
			} else {
				Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
