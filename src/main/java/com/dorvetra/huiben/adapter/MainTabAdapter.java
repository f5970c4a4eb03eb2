package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.control.HuibenThumbCard;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.util.ResourceTypes;

/**
 * The 全部 (filtered) tab of the picture-book home: a HuibenThumbCard per book; footer taps go
 * to the given listener.
 */
public class MainTabAdapter extends BaseItemViewFactory {

	public MainTabAdapter(Activity activity, SelectionConfirmListener listener) {
		super(activity, listener);
	}

	/** Picture books (category 112) only; any other type gets no row. */
	@Override
	public BindableItem createView(int resType, boolean withMargins) {
		if (ResourceTypes.categoryOf(resType) == 112) {
			return new HuibenThumbCard(activity, uiScale, withMargins);
		}
		return null;
	}
}
