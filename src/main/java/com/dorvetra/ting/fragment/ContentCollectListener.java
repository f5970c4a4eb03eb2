package com.dorvetra.ting.fragment;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.receiver.CollectChangeListener;
import com.dorvetra.ting.play.PlayerManager;

/**
 * Keeps the collect button in step with collect broadcasts about the current track.
 */
class ContentCollectListener implements CollectChangeListener {
	final TingPlayContentFragment fragment;

	ContentCollectListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	private boolean isCurrent(String id) {
		if (fragment.getActivity() == null || id == null) return false;
		AudioTrack track = PlayerManager.getInstance(fragment.getActivity()).getCurrentTrack();
		return track != null && id.equals(track.getId());
	}

	@Override
	public void onCollected(String id, int type) {
		if (isCurrent(id)) fragment.collectButton.setSelected(true);
	}

	@Override
	public void onUncollected(String id, int type) {
		if (isCurrent(id)) fragment.collectButton.setSelected(false);
	}
}
