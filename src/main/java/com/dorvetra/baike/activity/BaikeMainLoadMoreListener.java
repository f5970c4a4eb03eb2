package com.dorvetra.baike.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * Footer of the encyclopedia home's 全部 list: a tap loads the next page.
 */
class BaikeMainLoadMoreListener implements SelectionConfirmListener {

	final XingBaikeMainActivity activity;

	BaikeMainLoadMoreListener(XingBaikeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.startLoading();
	}
}
