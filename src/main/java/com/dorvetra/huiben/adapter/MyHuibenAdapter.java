package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.control.HuibenListItem;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.util.ResourceTypes;

/**
 * 我的绘本: the books of one category, a HuibenListItem row per book; footer taps go to the given
 * listener.
 */
public class MyHuibenAdapter extends BaseListAdapter {

	public MyHuibenAdapter(Activity activity, SelectionConfirmListener listener) {
		super(activity, listener);
	}

	/** Picture books (category 112) only; any other type gets no row. */
	@Override
	public BindableItem createView(int resType, boolean withMargins) {
		if (ResourceTypes.categoryOf(resType) == 112) {
			return new HuibenListItem(activity, uiScale);
		}
		return null;
	}
}
