package com.dorvetra.pictureaudio.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dorvetra.pictureaudio.playitem.PictureAudioPlayService;
import com.dorvetra.pictureaudio.playitem.PlaybackState;

import java.lang.ref.WeakReference;

/**
 * Turns the reader's pages with the narration: on each tick it shows the page whose stop the
 * player's position has passed, then waits until the next stop.
 */
class ReadingPageTracker extends Handler {

	static final int MSG_TRACK = 1;

	private final WeakReference<PictureAudioReadingActivity> activityRef;

	ReadingPageTracker(PictureAudioReadingActivity activity) {
		this.activityRef = new WeakReference<PictureAudioReadingActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		PictureAudioReadingActivity activity = activityRef.get();
		PictureAudioPlayService service = PictureAudioPlayService.instance;
		if (msg.what != MSG_TRACK || activity == null || activity.isFinishing() || service == null) return;
		// The position is followed only while the narration plays.
		MediaPlayer player = service.getState() == PlaybackState.Playing ? service.getMediaPlayer() : null;
		if (player == null) return;
		int position = player.getCurrentPosition();
		int page = activity.findStopIndex(position);
		if (page != activity.pager.getCurrentItem()) {
			activity.pager.setCurrentItem(page, true);
		}
		int delay = activity.getDelayToNextStop(position);
		if (delay > 0) {
			sendEmptyMessageDelayed(MSG_TRACK, delay);
		}
	}
}
