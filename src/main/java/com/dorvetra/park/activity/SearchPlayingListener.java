package com.dorvetra.park.activity;

import com.dorvetra.park.ui.PlayingStateListener;

/**
 * The music service started, paused or stopped: the result rows are drawn again, so a track
 * row shows whether it is the one playing.
 */
class SearchPlayingListener implements PlayingStateListener {
	final SearchAct act;

	SearchPlayingListener(SearchAct act) {
		this.act = act;
	}

	@Override
	public void onPlay() {
		refresh();
	}

	@Override
	public void onPause() {
		refresh();
	}

	@Override
	public void onStop() {
		refresh();
	}

	private void refresh() {
		if (act.resultAdapter != null)
			act.resultAdapter.notifyDataSetChanged();
	}
}
