package com.dorvetra.park.receiver;

/**
 * Told by RecommendReceiver when an item was recommended or its recommendation cancelled: the
 * item's id ("orid") and resource type ("resType", -1 when absent).
 */
public interface RecommendChangeListener {

	void onRecommend(String id, int type);

	void onRecommendCancel(String id, int type);
}
