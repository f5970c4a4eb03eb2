/*
 * Forwards a click to the adapter's callback reload, but only when the clicked view is that
 * adapter's loadMoreView.
 */
package com.dorvetra.group.adapter;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

	final MinePostAdapter controller;

	LoadMoreClickListener(MinePostAdapter controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(controller.loadMoreView))
			controller.callback.reload();
	}
}
