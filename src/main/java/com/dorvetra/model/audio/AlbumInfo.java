package com.dorvetra.model.audio;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.util.ResourceTypes;

/**
 * The other screen version's name for an audio album (AudioContentItem: an id, a title or name
 * and its tracks; the preset ids of the hot-songs and hot-stories columns are
 * AudioContentItem's). The int is the album's resource type, a raw code (18 song album, 19 story
 * album) taken to its encoded type before SortedItemGroup adds the series flag.
 */
public class AlbumInfo extends AudioContentItem {
	private static final long serialVersionUID = 1L;

	public AlbumInfo(int type) {
		super(ResourceTypes.normalizeType(type));
	}
}
