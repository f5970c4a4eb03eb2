/*
 * Item cell contract: getResType decides whether a cell gets reused.
 */
package com.dorvetra.park.support;

import com.dorvetra.model.MediaItem;

public interface BindableItem {
	void bind(MediaItem mediaItem, int parentResType, boolean showLabel);
	int getResType();
}
