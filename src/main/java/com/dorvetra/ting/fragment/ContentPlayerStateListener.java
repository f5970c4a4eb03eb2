package com.dorvetra.ting.fragment;

import com.dorvetra.ting.receiver.PlayerStateCallback;
import com.dorvetra.ting.service.MusicService;

/**
 * The lyric view follows the service's player while it plays and stops following otherwise.
 */
class ContentPlayerStateListener implements PlayerStateCallback {
	final TingPlayContentFragment fragment;

	ContentPlayerStateListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPlaying() {
		if (MusicService.instance != null) {
			fragment.lyricView.setMediaPlayer(MusicService.instance.getMediaPlayer());
		}
	}

	@Override
	public void onPaused() {
		fragment.lyricView.stop();
	}

	@Override
	public void onStopped() {
		fragment.lyricView.stop();
	}

	@Override
	public void onCompletion() {
		fragment.lyricView.stop();
	}

	@Override
	public void onPreparing() {
	}

	@Override
	public void onRetrieving() {
	}
}
