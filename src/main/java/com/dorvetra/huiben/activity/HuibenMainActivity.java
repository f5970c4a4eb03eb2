/*
 * Builds the picture-book home screen on BaseXbMainActivity: loadData gives the title bar three
 * tabs, the three create methods supply the list, content and tab adapters, and the type and
 * position methods map tab indices onto those slots. The tab adapter gets a MainTabListener, which
 * passes the selected tab index to onAction to decide whether the footer starts loading more.
 */
package com.dorvetra.huiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.adapter.BaseMediaAdapter;

public class HuibenMainActivity extends BaseXbMainActivity {

	public static void start(Context c) {
		Intent intent = new Intent(c, HuibenMainActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Both base activity types offer startWithTransition and get the zoom-in animation; any
		// other context falls back to a plain startActivity.
		if (c instanceof BaseActivity) {
			((BaseActivity) c).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		} else if (c instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) c).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		} else {
			c.startActivity(intent);
		}
	}

	/**
	 * These tab indices must match the order of the labels given to titleBar.setTabs in loadData.
	 */
	private static final int TAB_RANKING = 0;
	private static final int TAB_FEATURED = 1;
	private static final int TAB_ALL = 2;
	
	private int headerHeight = 112;

	@Override
	public void loadData() {
		titleBar.setTabs("小熊读本", 0, "排行", "精选", "全部");
 	}
	
	@Override
	public BaseListAdapter createFirstAdapter() {
		return new com.dorvetra.huiben.adapter.MainListAdapter(this);
	}

	@Override
	public BaseItemViewFactory createThirdAdapter() {
 		return new com.dorvetra.huiben.adapter.MainTabAdapter(this, new MainTabListener(this));
	}

	@Override
	public BaseMediaAdapter createSecondAdapter() {
		return new com.dorvetra.huiben.adapter.MainContentAdapter(this, pageListener);
	}

	@Override
	public void handleIntent(Intent intent) {}

	@Override
	public int getSelectedType() {
		return 112;
	}
	
	public int getHeaderHeight() {
		return headerHeight;
	}
	
	@Override
	public String getPageName() {
		return "小熊读本-主页";
	}
	
	@Override
	public int getThirdType() {
			return TAB_RANKING;
	}
	
	@Override
	public int getSecondType() {
			return TAB_FEATURED;
	}

	@Override
	public boolean onAction(int position) {
		// MainTabListener passes the selected title bar index here; a true result, given for the
		// 全部 tab only, lets it call startLoading.
		return position == TAB_ALL;
	}

	@Override
	public int getFirstType() {
		return TAB_ALL;
	}
	
	@Override
	public boolean isFirstType(int position) {
		return position == TAB_RANKING;
	}

	
	@Override
	public boolean isSecondType(int position) {
		return position == TAB_FEATURED;
	}
	
}
