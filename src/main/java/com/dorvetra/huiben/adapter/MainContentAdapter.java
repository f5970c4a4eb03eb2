package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.control.HuibenThumbCard;
import com.dorvetra.park.adapter.BaseMediaAdapter;
import com.dorvetra.park.support.ActionHandler;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.util.ResourceTypes;

/**
 * The 精选 tab of the picture-book home: a HuibenThumbCard per book; its footer asks the page's
 * ActionHandler for the next page.
 */
public class MainContentAdapter extends BaseMediaAdapter {

	public MainContentAdapter(Activity activity, ActionHandler handler) {
		super(activity, handler);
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
