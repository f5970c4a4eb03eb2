package com.dorvetra.baike.adapter;

import android.app.Activity;

import com.dorvetra.baike.speech.BaikeItemLayout;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;

/**
 * Rows of the encyclopedia home's 排行 tab: one BaikeItemLayout per resType 208 entry.
 */
public class BaikeRankAdapter extends BaseListAdapter {
	public BaikeRankAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public BindableItem createView(int type, boolean withMargins) {
		if (type == 208) {
			return new BaikeItemLayout(activity, uiScale);
		}
		return null;
	}
}
