package com.dorvetra.park.adapter;

import android.app.Activity;

import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListScrollListener;

/**
 * The collect screen's album list (the preset album of collected single tracks, then the
 * collected albums): the rows of AudioAlbumAdapter, each with a 播放 button handed to
 * playListener.
 */
public class CollectSongAdapter extends AudioAlbumAdapter {

	public CollectSongAdapter(Activity activity, ListItemListener itemListener, ListScrollListener scrollListener,
			ItemClickListener playListener) {
		super(activity, itemListener, scrollListener, playListener);
	}
}
