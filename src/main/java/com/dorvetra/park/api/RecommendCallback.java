package com.dorvetra.park.api;

/**
 * Result of a ParkConfig recommend/unrecommend request, on a worker thread: null when it
 * succeeded, else the text to show.
 */
public interface RecommendCallback {

	void onResult(String errorInfo);
}
