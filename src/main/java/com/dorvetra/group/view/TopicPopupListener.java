package com.dorvetra.group.view;

/**
 * Told which item of the TopicPopupView was tapped (TopicPopupView.CAMERA_ID, ALBUM_ID, ...).
 */
public interface TopicPopupListener {
	void onItemSelected(int id);
}
