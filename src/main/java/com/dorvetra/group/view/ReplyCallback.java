package com.dorvetra.group.view;

/**
 * What the reply bar asks of its screen.
 */
public interface ReplyCallback {
	/** The picture button was tapped while no picture is chosen: offer camera and album. */
	void onImageRequested();

	/** The add-picture tile was tapped: offer camera and album. */
	void onAction();
}
