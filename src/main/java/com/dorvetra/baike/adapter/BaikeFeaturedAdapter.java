package com.dorvetra.baike.adapter;

import android.app.Activity;

import com.dorvetra.baike.speech.BaikeItemLayout;
import com.dorvetra.park.adapter.BaseMediaAdapter;
import com.dorvetra.park.support.ActionHandler;
import com.dorvetra.park.support.BindableItem;

/**
 * Rows of the encyclopedia home's 精选 tab: one BaikeItemLayout per resType 208 entry.
 */
public class BaikeFeaturedAdapter extends BaseMediaAdapter {
	public BaikeFeaturedAdapter(Activity activity, ActionHandler listener) {
		super(activity, listener);
	}

	@Override
	public BindableItem createView(int type, boolean withMargins) {
		if (type == 208) {
			return new BaikeItemLayout(activity, uiScale);
		}
		return null;
	}
}
