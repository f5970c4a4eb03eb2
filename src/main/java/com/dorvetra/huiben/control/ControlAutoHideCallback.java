/*
 * A click interceptor for the side panel that reshows the reading controls and restarts their hide
 * timer on each intercepted click, then returns false.
 */
package com.dorvetra.huiben.control;

import com.dorvetra.park.ui.ClickInterceptor;

class ControlAutoHideCallback implements ClickInterceptor {
	
	final ReadingControlView owner;
	
	ControlAutoHideCallback(ReadingControlView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onClickIntercepted(int which) {
		owner.showControls();
		return false;
	}

}
