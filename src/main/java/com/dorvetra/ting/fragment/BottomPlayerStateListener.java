package com.dorvetra.ting.fragment;

import com.dorvetra.ting.receiver.PlayerStateCallback;

/**
 * The bottom bar follows the service's state: the play button shows playing, the progress ticks
 * while playing, stops on pause and resets when the track stops or ends; a new track being
 * prepared refreshes the time and title.
 */
class BottomPlayerStateListener implements PlayerStateCallback {
	final TingPlayBottomFragment fragment;

	BottomPlayerStateListener(TingPlayBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPlaying() {
		fragment.playButton.setSelected(true);
		fragment.progressHandler.sendEmptyMessage(ProgressTickHandler.MSG_START_TICK);
	}

	@Override
	public void onPaused() {
		fragment.playButton.setSelected(false);
		fragment.progressHandler.sendEmptyMessage(ProgressTickHandler.MSG_STOP_TICK);
	}

	@Override
	public void onStopped() {
		fragment.playButton.setSelected(false);
		fragment.progressHandler.sendEmptyMessage(ProgressTickHandler.MSG_RESET);
	}

	@Override
	public void onCompletion() {
		fragment.playButton.setSelected(false);
		fragment.progressHandler.sendEmptyMessage(ProgressTickHandler.MSG_RESET);
	}

	@Override
	public void onPreparing() {
		fragment.bottomHandler.sendEmptyMessage(BottomUiHandler.MSG_REFRESH_UI);
	}

	@Override
	public void onRetrieving() {
		fragment.bottomHandler.sendEmptyMessage(BottomUiHandler.MSG_REFRESH_UI);
	}
}
