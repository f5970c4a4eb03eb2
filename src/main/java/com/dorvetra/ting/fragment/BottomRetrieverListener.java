package com.dorvetra.ting.fragment;

import com.dorvetra.ting.receiver.RetrieverListener;

/**
 * The current track changed: the bottom bar shows its time and title again.
 */
class BottomRetrieverListener implements RetrieverListener {
	final TingPlayBottomFragment fragment;

	BottomRetrieverListener(TingPlayBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetrieved() {
		fragment.bottomHandler.sendEmptyMessage(BottomUiHandler.MSG_REFRESH_UI);
	}
}
