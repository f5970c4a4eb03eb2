package com.dorvetra.ting.fragment;

import com.dorvetra.ting.receiver.OptionListener;

/**
 * The player's album or track data was updated: the content page shows the current track again.
 */
class ContentOptionListener implements OptionListener {
	final TingPlayContentFragment fragment;

	ContentOptionListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAlbumDataUpdate() {
		new ContentRetrieverListener(fragment).onRetrieved();
	}

	@Override
	public void onItemDataUpdate() {
		new ContentRetrieverListener(fragment).onRetrieved();
	}
}
