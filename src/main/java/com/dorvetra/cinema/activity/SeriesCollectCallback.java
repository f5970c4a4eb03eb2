package com.dorvetra.cinema.activity;

import com.dorvetra.park.receiver.CollectChangeListener;

/**
 * A collect or uncollect broadcast: the series detail re-reads whether its series is collected.
 */
class SeriesCollectCallback implements CollectChangeListener {

	final XingVideoSeriesDetailActivity activity;

	SeriesCollectCallback(XingVideoSeriesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCollected(String id, int type) {
		activity.updateCollectState();
	}

	@Override
	public void onUncollected(String id, int type) {
		activity.updateCollectState();
	}
}
