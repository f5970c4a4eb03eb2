package com.dorvetra.ting.fragment;

import com.dorvetra.ting.lyric.LyricFetcher;

/**
 * A fetched lyric text goes to the page's lyric source to be parsed; a failure to the lyric
 * handler, which offers a retry.
 */
class LyricFetchListener implements LyricFetcher.Callback {
	final TingPlayContentFragment fragment;

	LyricFetchListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLyricFetched(String trackId, String text) {
		fragment.lyricSource.parse(trackId, text);
	}

	@Override
	public void onLyricFailed(String trackId) {
		fragment.lyricHandler.obtainMessage(LyricHandler.MSG_LYRIC_ERROR, trackId).sendToTarget();
	}
}
