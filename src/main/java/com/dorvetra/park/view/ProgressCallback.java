package com.dorvetra.park.view;

/**
 * Follows a CircleProgressView: start of the fill stage (current and target percent), each drawn
 * percent, and the end of the settle stage.
 */
public interface ProgressCallback {

	void onAnimationStart(int percent, int targetPercent);

	void onProgress(int percent);

	void onAnimationEnd();
}
