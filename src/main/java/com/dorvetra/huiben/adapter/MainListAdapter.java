package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.control.HuibenListItem;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.util.ResourceTypes;

/**
 * The 排行 tab of the picture-book home: one ranking list at a time, a HuibenListItem row (with
 * its order number) per book.
 */
public class MainListAdapter extends BaseListAdapter {

	public MainListAdapter(Activity activity) {
		super(activity);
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
