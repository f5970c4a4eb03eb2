package com.dorvetra.ting.fragment;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.data.ParkConfig;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;

/**
 * The current track changed: the content page shows its album, collect and recommend state and
 * cover (the lyric follows the cover), and the player's title.
 */
class ContentRetrieverListener implements com.dorvetra.ting.receiver.RetrieverListener {
	final TingPlayContentFragment fragment;

	ContentRetrieverListener(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetrieved() {
		if (fragment.getActivity() == null) return;
		PlayerManager manager = PlayerManager.getInstance(fragment.getActivity());
		AudioContentItem album = manager.getAlbum();
		fragment.albumText.setText(album == null ? "" : album.getName());
		AudioTrack track = manager.getCurrentTrack();
		if (track == null) return;
		fragment.collectButton.setSelected(CollectApi.isCollected(track.getId()));
		fragment.recommendButton.setSelected(ParkConfig.isRecommended(track.getId()));
		// a new track may be downloaded again
		fragment.downloadButton.setEnabled(true);
		fragment.showCover(track);
		((TingPlayAct) fragment.getActivity()).updateTitle(track.getUrl(), false, true);
	}
}
