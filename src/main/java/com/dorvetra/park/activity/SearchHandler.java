package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.park.net.AccessLevelResolver;

import java.lang.ref.WeakReference;

/**
 * The search screen's UI steps: a search starts (loading shown, error hidden), its first page
 * arrives (the rows, or the error area to tap for a retry), a next page starts (the footer
 * spins) and arrives (rows added below). Answers to a search the user has since replaced are
 * dropped.
 */
class SearchHandler extends Handler {
	static final int MSG_SEARCH = 1;
	static final int MSG_RESULT = 2;
	static final int MSG_NEXT_LOADING = 6;
	static final int MSG_NEXT_RESULT = 7;

	private final WeakReference<SearchAct> ref;

	SearchHandler(SearchAct act) {
		ref = new WeakReference<SearchAct>(act);
	}

	@Override
	public void handleMessage(Message msg) {
		SearchAct act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_SEARCH:
			act.setSearching(true);
			act.errorLayout.setVisibility(View.GONE);
			act.loadingOverlay.showMessageResource(0);
			break;
		case MSG_RESULT: {
			SearchTask task = (SearchTask) msg.obj;
			if (!task.isCurrent())
				return;
			act.setSearching(false);
			act.loadingOverlay.hide();
			if (msg.arg1 == AccessLevelResolver.LEVEL_OK) {
				act.pendingItems = task.items;
				act.resultAdapter.setData(task.items);
				act.listView.setAdapter(act.resultAdapter);
				if (task.items.isEmpty())
					act.resultAdapter.getFooter().showMessage(false, "没有找到与“" + task.keyword + "”相关的内容");
				else
					act.resultAdapter.getFooter().showMessage(act.searchModel.hasMore(), null);
			} else {
				// a refusal says why; without an answer the screen offers a retry
				String message = msg.arg1 == AccessLevelResolver.LEVEL_REFUSED ? task.response.getMessage() : null;
				act.errorText.setText(message != null && message.length() > 0 ? message : "加载失败，轻触屏幕重新加载！");
				act.errorLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case MSG_NEXT_LOADING:
			act.resultAdapter.getFooter().showLoading();
			break;
		case MSG_NEXT_RESULT: {
			SearchTask task = (SearchTask) msg.obj;
			if (!task.isCurrent())
				return;
			act.setSearching(false);
			if (msg.arg1 == AccessLevelResolver.LEVEL_OK) {
				act.pendingItems.addAll(task.items);
				act.resultAdapter.appendItems(task.items);
				act.resultAdapter.getFooter().showMessage(act.searchModel.hasMore(), null);
			} else {
				// scrolling to the end again retries the page
				act.resultAdapter.getFooter().showMessage(true, "加载失败，上拉重新加载");
			}
			break;
		}
		}
	}
}
