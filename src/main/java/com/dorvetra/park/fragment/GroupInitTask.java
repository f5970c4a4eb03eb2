package com.dorvetra.park.fragment;

import com.dorvetra.group.helper.ExemptionRegistry;

/**
 * Runs on its own thread when the group tab's view is made: readies the registry of joined
 * groups (it checks whether the group feature is on for this session) before the list needs it.
 */
class GroupInitTask implements Runnable {
	final HomeGroupFragment fragment;

	GroupInitTask(HomeGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ExemptionRegistry.checkEnabled();
	}
}
