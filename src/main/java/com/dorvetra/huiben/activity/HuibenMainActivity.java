package com.dorvetra.huiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.park.adapter.BaseContentAdapter;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.adapter.BaseTabAdapter;

public class HuibenMainActivity extends BaseXbMainActivity {

	/**
	 * Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. The app's own
	 * base activities launch through launch(intent, 6) instead.
	 */
	public static void start(Context c) {
		Intent intent = new Intent(c, HuibenMainActivity.class);
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (c instanceof BaseActivity) {
			((BaseActivity) c).launch(intent, 6);
		} else if (c instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) c).launch(intent, 6);
		} else {
			c.startActivity(intent);
		}
	}

	/**
	 * These tab indices must match the order of the labels given to tabMenu.setup in initTabMenu.
	 */
	private static final int TAB_RANKING = 0;
	private static final int TAB_FEATURED = 1;
	private static final int TAB_ALL = 2;
	
	private int headerHeight = 112;

	@Override
	public void initTabMenu() {
		// The label order here sets the indices: 0 is 排行, 1 is 精选, 2 is 全部, matching the TAB_
		// constants.
		tabMenu.setup("小熊读本", 0, "排行", "精选", "全部");
 	}
	
	@Override
	public BaseListAdapter createListAdapter() {
		return new com.dorvetra.huiben.adapter.MainListAdapter(this);
	}

	@Override
	public BaseTabAdapter createTabAdapter() {
 		return new com.dorvetra.huiben.adapter.MainTabAdapter(this, new MainTabListener(this));
	}

	@Override
	public BaseContentAdapter createContentAdapter() {
		return new com.dorvetra.huiben.adapter.MainContentAdapter(this, contentContainer);
	}

	@Override
	public void handleIntent(Intent intent) {}
	
	@Override
	public int getHeaderHeight() {
		return headerHeight;
	}
	
	@Override
	public String getPageName() {
		return "小熊读本-主页";
	}
	
	@Override
	public int getRankingTabIndex() {
			return TAB_RANKING;
	}
	
	@Override
	public int getFeaturedTabIndex() {
			return TAB_FEATURED;
	}

	@Override
	public boolean isAllTab(int position) {
		return position == TAB_ALL;
	}

	@Override
	public int getAllTabIndex() {
		return TAB_ALL;
	}
	
	@Override
	public boolean isRankingTab(int position) {
		return position == TAB_RANKING;
	}

	
	@Override
	public boolean isFeaturedTab(int position) {
		return position == TAB_FEATURED;
	}
	
}
