/*
 * Restarts the hot-word fetch when the loading view's retry fires.
 */
package com.dorvetra.park.ui;

class HotWordLoadListener implements RetryListener {

	final HotWordView owner;
	
	HotWordLoadListener(HotWordView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRetry() {
		owner.loadHotWords();
	}

}
