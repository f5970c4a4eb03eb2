package com.dorvetra.park.api;

/**
 * Result of a CollectApi collect/uncollect request, on a worker thread: null when it succeeded,
 * else the text to show.
 */
public interface CollectCallback {

	void onResult(String errorInfo);
}
