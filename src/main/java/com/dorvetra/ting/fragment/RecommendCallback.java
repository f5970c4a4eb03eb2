package com.dorvetra.ting.fragment;

import com.dorvetra.audio.model.AudioTrack;

/**
 * Hands the answer of the recommend call for a track to the content page's handler.
 */
class RecommendCallback implements com.dorvetra.park.api.RecommendCallback {
	final TingPlayContentFragment fragment;
	final AudioTrack track;

	RecommendCallback(TingPlayContentFragment fragment, AudioTrack track) {
		this.fragment = fragment;
		this.track = track;
	}

	@Override
	public void onResult(String text) {
		fragment.contentHandler.obtainMessage(ContentHandler.MSG_RECOMMEND_RESULT, text).sendToTarget();
	}
}
