/*
 * Callbacks for picking a face entry and for the publish action.
 */
package com.dorvetra.group.view;

import com.dorvetra.group.post.FaceEntry;

public abstract interface PublishActionListener {
	public abstract void onFaceSelected(FaceEntry face);
	
	public abstract void onAction();
}
