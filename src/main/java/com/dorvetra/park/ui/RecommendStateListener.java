package com.dorvetra.park.ui;

import com.dorvetra.park.receiver.RecommendListener;

/**
 * Re-reads recommend state on any broadcast; code and category are ignored.
 */
class RecommendStateListener implements RecommendListener {

	final RightCardView owner;
	
	RecommendStateListener(RightCardView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAdded(String code, int category) {
		owner.refreshRecommendState();
	}

	@Override
	public void onRemoved(String code, int category) {
		owner.refreshRecommendState();
	}
	
}
