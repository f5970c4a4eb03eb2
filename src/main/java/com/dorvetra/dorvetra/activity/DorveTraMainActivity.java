package com.dorvetra.dorvetra.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.PageIndex;
import com.dorvetra.park.R;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.support.CommonMainTitleView;
import com.dorvetra.park.support.FilterBar;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.support.view.TabListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

/**
 * Book store home "星宝书" with three tabs: 排行 (tab 0, the ranking lists, loaded whole), 全部
 * (tab 1, every book matching the filter bar, page by page) and 精选 (tab 2, featured books and
 * series, page by page). StorePageLoader fetches a tab's list and MainActivityHandler shows it.
 */
public class DorveTraMainActivity extends BaseActivity implements TabListener, RetryListener,
		SelectionConfirmListener {

	static final int TYPE_BOOK = 48;

	CommonMainTitleView tabBar;
	ListView listView;
	LoadingView statusView;
	FilterBar filterView;
	private LinearLayout menuLayout;

	BookStoreAdapter firstAdapter;
	BookStoreAdapter secondAdapter;
	BookStoreAdapter thirdAdapter;

	ArrayList firstItems = new ArrayList();
	/** The last page loaded for tab 1 (null before the first answer). */
	ArrayList secondItems;
	ArrayList thirdItems = new ArrayList();
	PageIndex secondPager = new PageIndex();
	PageIndex thirdPager = new PageIndex();
	/** The filter groups of tab 1, null until the first load of that tab. */
	FilterBarData filterData;

	MainActivityHandler handler = new MainActivityHandler(this);
	private boolean loading = false;
	/** Per tab: the last answer held less than a page, so no next page is asked for. */
	boolean[] lastPageReached = new boolean[3];

	@Override
	public String getPageName() {
		return "星宝书";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		float scale = AppManager.getScale(this);
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(0xffffffff);

		tabBar = CommonMainTitleView.create(this, root, scale, this);
		tabBar.setId(R.id.hometitleui);

		menuLayout = new LinearLayout(context);
		menuLayout.setId(R.id.quality_menulayout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		menuLayout.setLayoutParams(lp);
		root.addView(menuLayout);

		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(0x00ffffff);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
		listView.setLayoutParams(lp);
		root.addView(listView);

		statusView = LoadingView.create(this, root, scale, this);
		statusView.setLayoutParams(lp);

		filterView = new FilterBar(this, scale);
		filterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		secondPager.setPageSize(DataLoader.PAGE_SIZE);
		thirdPager.setPageSize(DataLoader.PAGE_SIZE);

		StoreBookActionListener actionListener = new StoreBookActionListener(this);
		firstAdapter = new BookStoreAdapter(this, null, BookStoreAdapter.ROWS, actionListener, null);
		secondAdapter = new BookStoreAdapter(this, this, BookStoreAdapter.ROWS, actionListener, null);
		thirdAdapter = new BookStoreAdapter(this, this, BookStoreAdapter.CELLS, actionListener, null);
		// Tab 0 comes whole: its footer only closes the list.
		firstAdapter.getFooter().setState(false, null);
		actionListener.callback = new StorePurchaseCallback(this, null) {
			@Override
			public void onPurchaseSuccess() {
				currentAdapter().notifyDataSetChanged();
			}
		};

		setContentView(root);
		PlayingHintView.attachTo(context, root, scale, 0, 0, 0, 0);

		// Paired with the removals in onDestroy.
		AppManager.getInstance().getDownloadManager().addListener(firstAdapter);
		AppManager.getInstance().getDownloadManager().addListener(secondAdapter);
		AppManager.getInstance().getDownloadManager().addListener(thirdAdapter);

		// The title bar reports the selected tab once it is on screen, which loads it.
		tabBar.setTitleAndTabs("星宝书", 0, "排行", "全部", "精选");
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().getDownloadManager().removeListener(firstAdapter);
		AppManager.getInstance().getDownloadManager().removeListener(secondAdapter);
		AppManager.getInstance().getDownloadManager().removeListener(thirdAdapter);
		super.onDestroy();
	}

	/**
	 * Back from the filter screen with other tags picked reloads tab 1; otherwise the rows are
	 * redrawn, so downloads and purchases made elsewhere show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tabBar.getSelectedIndex() == 1 && filterData != null && filterView.refresh()) {
			loadTab(1);
		} else {
			currentAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithTransition(TRANSITION_ZOOM);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	BookStoreAdapter currentAdapter() {
		switch (tabBar.getSelectedIndex()) {
		case 1:
			return secondAdapter;
		case 2:
			return thirdAdapter;
		default:
			return firstAdapter;
		}
	}

	/** A tab was picked: a list loaded before is shown at once, else it is loaded. */
	@Override
	public void onTabSelected(int index) {
		menuLayout.removeAllViews();
		statusView.hideError();
		if (index == 1) {
			menuLayout.addView(filterView);
			filterView.setData(filterData);
		}
		BookStoreAdapter adapter = currentAdapter();
		if (adapter.isLoaded()) {
			listView.setAdapter(adapter);
		} else {
			loadTab(index);
		}
	}

	/** Loads a tab's list from its first item (MSG_CLEAR first, then the loader off the UI thread). */
	void loadTab(int tab) {
		setLoading(true);
		handler.obtainMessage(MainActivityHandler.MSG_CLEAR, tab, 0).sendToTarget();
		DisplayProvider.EXECUTOR.execute(new StorePageLoader(this, tab, 0));
	}

	/** The footer was tapped: loads the next page of the paged tab shown. */
	@Override
	public void onLoadMore() {
		int tab = tabBar.getSelectedIndex();
		if (tab == 0 || isLoading()) {
			return;
		}
		BookStoreAdapter adapter = currentAdapter();
		int start = adapter.getDataList().size();
		if (!adapter.hasItems() || lastPageReached[tab]) {
			return;
		}
		setLoading(true);
		handler.obtainMessage(MainActivityHandler.MSG_HIDE_LOADING, tab, 0).sendToTarget();
		DisplayProvider.EXECUTOR.execute(new StorePageLoader(this, tab, start));
	}

	@Override
	public void onRetry() {
		loadTab(tabBar.getSelectedIndex());
	}

	synchronized boolean isLoading() {
		return loading;
	}

	synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}
}
