/*
 * Toggles the current series' favorite state on click: the collected check on seriesId chooses a
 * remove or an add request, and each request reports back to the detail screen's handler through
 * its own callback.
 */
package com.dorvetra.cinema.activity;

import android.view.View;

import com.dorvetra.park.data.CollectApi;

class FavoriteClickListener implements View.OnClickListener {

	final XingVideoSeriesDetailActivity activity;

	FavoriteClickListener(XingVideoSeriesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        if (CollectApi.isCollected(activity.seriesId)) {
            // Each request gets its own callback (the two were swapped).
            CollectApi.removeCollect(activity.resType, activity.seriesId, new FavoriteRemoveCallback(this));
        } else {
            CollectApi.addCollect(activity.resType, activity.seriesId, new FavoriteAddCallback(this));
        }
	}

}
