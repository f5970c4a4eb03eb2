package com.dorvetra.park.ui;

import com.dorvetra.model.MediaItem;

/**
 * A tap on a row of an audio list: a track (to play) or an album (to open).
 */
public interface ListItemListener {
	void onItemClick(MediaItem item, int position);
}
