package com.dorvetra.park.adapter;

import android.app.Activity;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListScrollListener;

import java.util.ArrayList;

/**
 * The album list of an older home tab, fetched page by page: the rows of AudioAlbumAdapter. A
 * page that came back with pageSize albums or more may have another after it, so the scroll
 * listener is asked for it when the last row shows; a shorter page was the last one.
 */
public class PlayListAdapter extends AudioAlbumAdapter {
	private final int pageSize;

	public PlayListAdapter(Activity activity, ListItemListener itemListener, ListScrollListener scrollListener,
			int pageSize) {
		super(activity, itemListener, scrollListener);
		this.pageSize = pageSize;
	}

	/** Shows these rows; pageCount is how many albums the newest page brought. */
	public void showPage(ArrayList<? extends MediaItem> rows, int pageCount) {
		setMore(pageCount >= pageSize);
		setAlbums(rows);
	}
}
