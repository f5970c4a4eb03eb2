/*
 * On every recommend or recommend-cancel event, whatever its code and category, makes the owning
 * card re-read the recommend state of its own item.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.receiver.RecommendChangeListener;

class RecommendStateListener implements RecommendChangeListener {

	final RightCardView owner;
	
	RecommendStateListener(RightCardView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRecommend(String code, int category) {
		owner.refreshRecommendState();
	}

	@Override
	public void onRecommendCancel(String code, int category) {
		owner.refreshRecommendState();
	}
	
}
