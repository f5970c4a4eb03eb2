package com.dorvetra.baike.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.baike.adapter.BaikeFeaturedAdapter;
import com.dorvetra.baike.adapter.BaikeRankAdapter;
import com.dorvetra.baike.adapter.BaikeViewFactory;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.adapter.BaseMediaAdapter;

/**
 * Encyclopedia home: the resType 208 lists in three tabs (排行, 精选, 全部); every row is a
 * BaikeItemLayout that opens its entry's detail.
 */
public class XingBaikeMainActivity extends BaseXbMainActivity {
	private int resType = 208;
	private static final int TAB_FIRST = 0;
	private static final int TAB_SECOND = 1;
	private static final int TAB_THIRD = 2;

	public static void start(Context context) {
		Intent intent = new Intent(context, XingBaikeMainActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startWithTransition(intent, 6);
		} else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startWithTransition(intent, 6);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	public int getSelectedType() {
		return resType;
	}

	@Override
	public void handleIntent(Intent intent) {
	}

	/**
	 * The third tab (全部) is the filtered, paged list.
	 */
	@Override
	public boolean onAction(int position) {
		return position == TAB_THIRD;
	}

	@Override
	public void loadData() {
		titleBar.setTabs("小熊百科", TAB_FIRST, "排行", "精选", "全部");
	}

	@Override
	public int getFirstType() {
		return TAB_THIRD;
	}

	@Override
	public boolean isFirstType(int position) {
		return position == TAB_FIRST;
	}

	@Override
	public int getSecondType() {
		return TAB_SECOND;
	}

	@Override
	public boolean isSecondType(int position) {
		return position == TAB_SECOND;
	}

	@Override
	public int getThirdType() {
		return TAB_FIRST;
	}

	@Override
	public String getPageName() {
		return "小熊百科-主页";
	}

	@Override
	public BaseListAdapter createFirstAdapter() {
		return new BaikeRankAdapter(this);
	}

	@Override
	public BaseMediaAdapter createSecondAdapter() {
		return new BaikeFeaturedAdapter(this, pageListener);
	}

	@Override
	public BaseItemViewFactory createThirdAdapter() {
		return new BaikeViewFactory(this, new BaikeMainLoadMoreListener(this));
	}
}
