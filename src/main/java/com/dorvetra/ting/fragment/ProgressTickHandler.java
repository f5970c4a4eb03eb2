/*
 * Drives the bottom fragment's progress display as a self-rescheduling poll. MSG_START_TICK sets
 * the seek bar's total, marks the loop running and posts the first tick. Each MSG_TICK copies the
 * player position to the label and the bar, then reposts itself one second later while the loop is
 * running. MSG_STOP_TICK and MSG_RESET clear the flag and any pending tick. The fragment is held
 * weakly, and messages are dropped once it is gone or detached.
 */
package com.dorvetra.ting.fragment;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dorvetra.ting.service.MusicService;
import com.dorvetra.util.TimeFormatter;

import java.lang.ref.WeakReference;

class ProgressTickHandler extends Handler {
	private WeakReference fragmentRef;
	protected static final int MSG_START_TICK = 0;
	protected static final int MSG_STOP_TICK = 1;
	private static final int MSG_TICK = 2;
	protected static final int MSG_RESET = 3;
	/**
	 * Checked after each tick to decide whether to post the next one; it is changed only inside
	 * handleMessage, on the handler's thread.
	 */
	private boolean running = false;

	public ProgressTickHandler(TingPlayBottomFragment fragment) {
		fragmentRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		TingPlayBottomFragment fragment = (TingPlayBottomFragment) fragmentRef
				.get();
		if (fragment == null || fragment.getActivity() == null) {
			return;
		} 

		switch (msg.what) {

		case MSG_START_TICK:
			try {
				if (MusicService.instance != null) {
					MediaPlayer mediaPlayer = MusicService.instance.getMediaPlayer();
					// The duration and max are refreshed only while playing; when paused, the
					// previous total stays on screen.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						int total = mediaPlayer.getDuration();
						
						fragment.totalTimeText.setText(TimeFormatter.format(total, false,
								true, true));
						fragment.seekBar.setMax(total);
					}
				}
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
			running = true;
			// Ticks immediately so the position appears at once rather than after the first
			// one-second delay.
			sendEmptyMessage(MSG_TICK);

			break;
		case MSG_STOP_TICK:
			running = false;
			this.removeMessages(MSG_TICK);
			break;
		case MSG_TICK:
			int position = 0;
			try {
				if (MusicService.instance != null) {
					MediaPlayer mediaPlayer = MusicService.instance.getMediaPlayer();
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						position = mediaPlayer.getCurrentPosition();

						fragment.progressTimeText.setText(TimeFormatter.format(
								position, false, true, true));

						fragment.seekBar.setProgress(position);
					}
				}
			} catch (Exception localException2) {
				
			}

			// keeps polling once a second until stopped or reset
			if (running) {
				sendEmptyMessageDelayed(MSG_TICK, 1000);
			}

		
			break;
		case MSG_RESET:
			running= false;
			removeMessages(MSG_TICK);
			// Removing the pending tick before zeroing keeps a queued tick from overwriting the
			// reset values while playback continues.
			fragment.progressTimeText.setText(TimeFormatter.format(0,false,true, true));
			fragment.seekBar.setProgress(0);
			break;
	
		}

	}
}
