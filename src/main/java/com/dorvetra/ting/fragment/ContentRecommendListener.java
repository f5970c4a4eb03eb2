package com.dorvetra.ting.fragment;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.receiver.RecommendChangeListener;
import com.dorvetra.ting.play.PlayerManager;

/**
 * Keeps the recommend button in step with recommend broadcasts about the current track.
 */
class ContentRecommendListener implements RecommendChangeListener {
	final TingPlayContentFragment fragment;

	ContentRecommendListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	private boolean isCurrent(String id) {
		if (fragment.getActivity() == null || id == null) return false;
		AudioTrack track = PlayerManager.getInstance(fragment.getActivity()).getCurrentTrack();
		return track != null && id.equals(track.getId());
	}

	@Override
	public void onRecommend(String id, int type) {
		if (isCurrent(id)) fragment.recommendButton.setSelected(true);
	}

	@Override
	public void onRecommendCancel(String id, int type) {
		if (isCurrent(id)) fragment.recommendButton.setSelected(false);
	}
}
