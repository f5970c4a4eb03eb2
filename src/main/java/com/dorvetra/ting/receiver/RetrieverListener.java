package com.dorvetra.ting.receiver;

/**
 * Told when the current track of the player has changed (ACTION_ITEM_CHANGED), so the views can
 * show the track again.
 */
public interface RetrieverListener {
	void onRetrieved();
}
