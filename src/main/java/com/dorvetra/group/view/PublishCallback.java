package com.dorvetra.group.view;

/**
 * What the compose panel asks of its screen.
 */
public interface PublishCallback {
	/** The picture button was tapped while no picture is chosen: offer camera and album. */
	void onChooseImage();

	/** The add-picture tile was tapped: offer camera and album. */
	void onAction();
}
