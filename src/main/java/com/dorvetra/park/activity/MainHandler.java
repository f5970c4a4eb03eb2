package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.model.ResourceItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The UI side of a resource home's loading (BaseXbMainActivity). arg1 of every message is the
 * tab it concerns; the list and its menu row change only when that tab is the one selected.
 * <ul>
 * <li>1: a tab's first page starts loading: the loading panel covers the list;</li>
 * <li>4: a next page is asked for: the footer of the shown list turns to its spinner when it has
 * more;</li>
 * <li>MSG_CATALOG, MSG_FEATURED, MSG_FILTERED: a tab's lists came (obj the loader holding them):
 * its adapter takes them and is shown;</li>
 * <li>MSG_ERROR: a first page failed (obj the server's message or null): the error panel, whose
 * tap retries;</li>
 * <li>MSG_MORE, MSG_MORE_FAILED: a next page came or failed (obj the DataLoadTask); the loading
 * ends.</li>
 * </ul>
 * Whether each paged tab has more items after those shown is kept here.
 */
class MainHandler extends Handler {
	static final int MSG_LOADING = 1;
	static final int MSG_CATALOG = 2;
	static final int MSG_FEATURED = 3;
	static final int MSG_LOADING_MORE = 4;
	static final int MSG_FILTERED = 5;
	static final int MSG_ERROR = 6;
	static final int MSG_MORE = 7;
	static final int MSG_MORE_FAILED = 8;

	final BaseXbMainActivity activity;
	private final SparseBooleanArray more = new SparseBooleanArray();

	MainHandler(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	/** Whether the paged list of tab has items after those it shows. */
	boolean hasMore(int tab) {
		return more.get(tab);
	}

	private boolean isSelected(int tab) {
		return activity.titleBar.getSelectedIndex() == tab;
	}

	/** The adapter of a tab, or null for a tab the activity does not know. */
	private BaseListAdapter adapterOf(int tab) {
		if (activity.isFirstType(tab))
			return activity.firstAdapter;
		if (activity.isSecondType(tab))
			return activity.secondAdapter;
		if (activity.onAction(tab))
			return activity.thirdAdapter;
		return null;
	}

	@Override
	public void handleMessage(Message msg) {
		BaseXbMainActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			if (isSelected(msg.arg1))
				a.loadingView.showLoading(null);
			break;
		case MSG_LOADING_MORE: {
			BaseListAdapter adapter = adapterOf(a.titleBar.getSelectedIndex());
			if (adapter != null && adapter != a.firstAdapter && adapter.hasItems()
					&& hasMore(a.titleBar.getSelectedIndex()))
				adapter.getFooter().hideLoading();
			break;
		}
		case MSG_CATALOG:
			showCatalog((ThirdPageLoader) msg.obj);
			break;
		case MSG_FEATURED: {
			SecondPageLoader loader = (SecondPageLoader) msg.obj;
			more.put(loader.tab, loader.hasMore);
			a.secondAdapter.setItems(loader.items);
			a.secondAdapter.getFooter().setState(loader.hasMore, null);
			if (isSelected(loader.tab)) {
				a.loadingView.hideError();
				a.listView.setAdapter(a.secondAdapter);
			}
			break;
		}
		case MSG_FILTERED: {
			FirstPageLoader loader = (FirstPageLoader) msg.obj;
			if (a.dataSource == null)
				a.dataSource = loader.filters;
			more.put(loader.tab, loader.hasMore);
			a.thirdAdapter.setItems(loader.items);
			a.thirdAdapter.getFooter().setState(loader.hasMore, null);
			if (isSelected(loader.tab)) {
				a.loadingView.hideError();
				a.dataView.setData(a.dataSource);
				if (a.dataView.getParent() == null)
					a.menuLayout.addView(a.dataView);
				a.listView.setAdapter(a.thirdAdapter);
			}
			break;
		}
		case MSG_ERROR:
			if (isSelected(msg.arg1))
				a.loadingView.showError((String) msg.obj);
			break;
		case MSG_MORE: {
			DataLoadTask task = (DataLoadTask) msg.obj;
			more.put(task.tab, task.hasMore);
			task.adapter.appendItems(task.items);
			task.adapter.getFooter().setState(task.hasMore, null);
			a.setLoading(false);
			break;
		}
		case MSG_MORE_FAILED: {
			DataLoadTask task = (DataLoadTask) msg.obj;
			// The footer stays tappable and asks for the same page again.
			task.adapter.getFooter().setState(true, "加载失败，轻触重试");
			a.setLoading(false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Keeps newly fetched ranking lists (their names become the menu's tags) and shows the one
	 * at the loader's position; the menu row appears only with more than one list.
	 */
	private void showCatalog(ThirdPageLoader loader) {
		BaseXbMainActivity a = activity;
		int position = loader.position;
		if (position < 0 || position >= loader.catalogs.size())
			position = 0;
		if (loader.fetched) {
			a.itemMap.clear();
			a.itemMap.putAll(loader.catalogs);
			a.menuBar.setTags(a.itemMap.keySet(), position);
		}
		ResourceItem key = null;
		ArrayList list = new ArrayList();
		Iterator it = loader.catalogs.entrySet().iterator();
		for (int i = 0; it.hasNext(); i++) {
			Map.Entry e = (Map.Entry) it.next();
			if (i == position) {
				key = (ResourceItem) e.getKey();
				list = (ArrayList) e.getValue();
				break;
			}
		}
		if (key == null)
			a.firstAdapter.setData(list, -1, null, null);
		else
			a.firstAdapter.setData(list, key.getId(), key.getName(), a.menuBar.getSelectedTag());
		// A ranking list comes whole.
		a.firstAdapter.getFooter().setState(false, null);
		if (isSelected(loader.tab)) {
			a.loadingView.hideError();
			if (a.itemMap.size() > 1 && a.menuBar.getParent() == null)
				a.menuLayout.addView(a.menuBar);
			a.listView.setAdapter(a.firstAdapter);
		}
	}
}
