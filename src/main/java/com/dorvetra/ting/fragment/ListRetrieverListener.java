package com.dorvetra.ting.fragment;

import android.widget.BaseAdapter;

import com.dorvetra.ting.receiver.RetrieverListener;

/**
 * The current track changed: the list page redraws its rows, moving the playing mark.
 */
class ListRetrieverListener implements RetrieverListener {
	final TingPlayListFragment fragment;

	ListRetrieverListener(TingPlayListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetrieved() {
		if (fragment.listView != null && fragment.listView.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) fragment.listView.getAdapter()).notifyDataSetChanged();
		}
	}
}
