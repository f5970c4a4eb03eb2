package com.dorvetra.cinema.adapter;

import com.dorvetra.cinema.model.VideoInfo;

/**
 * Told when a video cell of a store list was tapped.
 */
public interface VideoCallback {
	void onVideoClick(VideoInfo video);
}
