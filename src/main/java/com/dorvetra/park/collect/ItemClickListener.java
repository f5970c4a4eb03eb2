package com.dorvetra.park.collect;

import com.dorvetra.model.MediaItem;

/**
 * Asked to play an item of a collected list: a track, or an album with all its tracks.
 */
public interface ItemClickListener {
	void onItemClick(MediaItem item);
}
