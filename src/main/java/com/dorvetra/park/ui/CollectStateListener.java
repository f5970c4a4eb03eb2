package com.dorvetra.park.ui;

import com.dorvetra.park.receiver.CollectListener;

/**
 * Re-reads collect state on any broadcast, whatever the code or category.
 */
class CollectStateListener implements CollectListener {
	
	final RightCardView owner;
	
	CollectStateListener(RightCardView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAdded(String code, int category) {
		owner.refreshCollectState();
	}

	@Override
	public void onRemoved(String code, int category) {
		owner.refreshCollectState();
	}
	
}
