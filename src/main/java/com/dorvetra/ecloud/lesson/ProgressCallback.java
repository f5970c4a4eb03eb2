/*
 * Callback for text messages and for per-course progress percent or status updates.
 */
package com.dorvetra.ecloud.lesson;

public interface ProgressCallback {
	void onMessage(String message);
	void onItemProgress(String courseId, int percent);
	void onItemStatus(String courseId, int status);
}
