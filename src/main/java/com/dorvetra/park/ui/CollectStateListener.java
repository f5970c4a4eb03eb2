/*
 * On every collect or uncollect event, whatever its code and category, makes the owning card
 * re-read the collect state of its own item.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.receiver.CollectChangeListener;

class CollectStateListener implements CollectChangeListener {
	
	final RightCardView owner;
	
	CollectStateListener(RightCardView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCollected(String code, int category) {
		owner.refreshCollectState();
	}

	@Override
	public void onUncollected(String code, int category) {
		owner.refreshCollectState();
	}
	
}
