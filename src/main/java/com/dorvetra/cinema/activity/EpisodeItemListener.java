package com.dorvetra.cinema.activity;

import android.view.View;

import com.dorvetra.cinema.model.VideoInfo;
import com.dorvetra.cinema.purchase.XCineConfirmPay;

/**
 * An episode row (its tag the VideoInfo) was tapped: a locked episode asks the user to buy the
 * series first; an open one plays.
 */
public class EpisodeItemListener implements View.OnClickListener {
	final XingCinemaSDetailAct activity;

	EpisodeItemListener(XingCinemaSDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!(v.getTag() instanceof VideoInfo))
			return;
		VideoInfo episode = (VideoInfo) v.getTag();
		if (activity.episodeAdapter.isLocked(episode)) {
			new XCineConfirmPay(activity, activity.cinemaInfo, new SDetailPayListener(activity)).show(0);
		} else {
			StoreVideoCallback.play(activity, episode);
		}
	}
}
