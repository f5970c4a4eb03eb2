/*
 * Media adapter that builds item views only for audio series. A category 80 or 64 type carrying
 * the series flag gets an AudioSeriesItemView; every other type gets null. A view that implements
 * DownloadCallback2 is added to downloadListeners through a weak reference, so the list alone does
 * not keep it alive.
 */
package com.dorvetra.audio.adapter;

import android.app.Activity;

import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.park.adapter.BaseMediaAdapter;
import com.dorvetra.park.support.ActionHandler;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

public class AudioMediaAdapter extends BaseMediaAdapter {
	
	public AudioMediaAdapter(Activity parentActivity,ActionHandler handler) {
		super(parentActivity,handler);
	}

	@Override
	public BindableItem createView(int resType, boolean isAdmin) {
		int categoryId = ResourceTypes.categoryOf(resType);
		boolean isSeries = ResourceTypes.hasSeriesFlag(resType);
		BindableItem view = null;
		if (categoryId == 80) {
			if (isSeries) {
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
			} 
		} else if (categoryId == 64) {
			if (isSeries)
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
		}
		if (view != null && view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>(
					(DownloadCallback2) view));
		}
		return view;
	}
}
