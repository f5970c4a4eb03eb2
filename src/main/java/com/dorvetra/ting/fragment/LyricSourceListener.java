package com.dorvetra.ting.fragment;

import com.dorvetra.ting.lyric.LyricSource;

/**
 * Passes the parse result of the lyric source to the lyric handler on the main thread.
 */
class LyricSourceListener implements LyricSource.Callback {
	final TingPlayContentFragment fragment;

	LyricSourceListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLyricParsed(LyricSource source) {
		fragment.lyricHandler.obtainMessage(LyricHandler.MSG_LYRIC_READY, source.getTrackId()).sendToTarget();
	}

	@Override
	public void onLyricEmpty(LyricSource source) {
		fragment.lyricHandler.obtainMessage(LyricHandler.MSG_LYRIC_EMPTY, source.getTrackId()).sendToTarget();
	}
}
