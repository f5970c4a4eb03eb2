package com.dorvetra.park.ui;

import com.dorvetra.model.MediaItem;

/**
 * A long press on a row of an audio list; true when the listener handled it.
 */
public interface ListItemLongListener {
	boolean onItemLongClick(MediaItem item, int position);
}
