package com.dorvetra.park.adapter;

import android.app.Activity;

import com.dorvetra.park.support.ActionHandler;

/**
 * The paged list of a resource home's middle tab (精选): rows from the subclass's row hook, and a
 * footer whose taps go to the page's ActionHandler.
 */
public abstract class BaseMediaAdapter extends BaseListAdapter {

	public BaseMediaAdapter(Activity activity, ActionHandler handler) {
		super(activity, handler);
	}

	/** True when the list holds items, so the tab can be shown without loading. */
	public boolean hasData() {
		return hasItems();
	}
}
