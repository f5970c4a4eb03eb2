package com.dorvetra.park.adapter;

import android.app.Activity;

import com.dorvetra.park.support.LoadMoreView;
import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * A paged list whose item views the subclass builds per resource type (the filtered tab of a
 * resource home, a series' episodes); the footer's taps go to selectListener.
 */
public abstract class BaseItemViewFactory extends BaseListAdapter {

	public BaseItemViewFactory(Activity activity, SelectionConfirmListener selectListener) {
		super(activity, selectListener);
	}

	public LoadMoreView getFooterView() {
		return footerView;
	}
}
