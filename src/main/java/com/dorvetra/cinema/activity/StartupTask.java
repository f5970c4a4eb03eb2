package com.dorvetra.cinema.activity;

import com.dorvetra.park.activity.VideoPlayStreamActivity;

/**
 * Starts the stream player for the screen's video (type 96, no series), as ResourceTypes.playVideo
 * does for a stream video; the screen then closes on its pause.
 */
class StartupTask implements Runnable {
	final XingCinemaPlayAct activity;

	StartupTask(XingCinemaPlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.paused || activity.videoId == null) {
			return;
		}
		VideoPlayStreamActivity.start(activity, 96, activity.videoId, activity.videoName, -1, null);
	}
}
