package com.dorvetra.baike.adapter;

import android.app.Activity;

import com.dorvetra.baike.speech.BaikeItemLayout;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * Rows of the encyclopedia home's 全部 tab (filtered, paged): one BaikeItemLayout per entry.
 */
public class BaikeViewFactory extends BaseItemViewFactory {
	public BaikeViewFactory(Activity activity, SelectionConfirmListener listener) {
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
