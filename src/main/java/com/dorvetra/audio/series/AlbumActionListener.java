package com.dorvetra.audio.series;

import com.dorvetra.audio.model.AudioContentItem;

/**
 * Told by the album header (AlbumHeaderView) which of its buttons was tapped: download all,
 * collect, uncollect, play all.
 */
public interface AlbumActionListener {
	void onDownload();
	void onCollect(AudioContentItem album);
	void onUncollect(AudioContentItem album);
	void onPlayAll();
}
