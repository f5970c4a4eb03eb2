package com.dorvetra.park.view;

/**
 * Told when a FrameView starts and stops its frame sequence.
 */
public interface FrameListener {

	void onStart();

	void onStop();
}
