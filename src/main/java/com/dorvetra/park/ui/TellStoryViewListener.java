package com.dorvetra.park.ui;

/**
 * The back button of the tell-story screen's player bar.
 */
public interface TellStoryViewListener {
	void onPlayerBarBack();
}
