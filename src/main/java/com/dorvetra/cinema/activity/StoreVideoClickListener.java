package com.dorvetra.cinema.activity;

import android.view.View;

import com.dorvetra.cinema.model.VideoInfo;

/**
 * A video cell of the choices page (its tag the VideoInfo) was tapped: handled as a tap in the
 * video list.
 */
class StoreVideoClickListener implements View.OnClickListener {
	final XingCinemaStoreActivity activity;

	StoreVideoClickListener(XingCinemaStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof VideoInfo)
			activity.videoCallback.onVideoClick((VideoInfo) v.getTag());
	}
}
