package com.dorvetra.park.receiver;

/**
 * Told by CollectReceiver when an item was collected or its collection cancelled: the item's id
 * ("orid") and resource type ("resType", -1 when absent).
 */
public interface CollectChangeListener {

	void onCollected(String id, int type);

	void onUncollected(String id, int type);
}
