/*
 * Item view factory that picks a view class from a resource type's category and series flag.
 * Series types in categories 80 and 64 become AudioSeriesItemView; non-series category 80 becomes
 * AudioItemView; non-series category 64 depends on the exact type. Created views that implement
 * DownloadCallback2 are tracked weakly in downloadListeners.
 */
package com.dorvetra.audio.adapter;

import android.app.Activity;

import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.audio.series.AudioListener;
import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.audio.series.DonghuaItemView;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

public class AudioViewFactory extends BaseItemViewFactory {
	private AudioListener listener;

	/**
	 * This constructor passes no selection listener. The other constructor leaves listener null,
	 * so AudioItemViews it creates get null.
	 */
	public AudioViewFactory(Activity parentActivity,
		AudioListener listener) {
		super(parentActivity, null);
		this.listener = listener;
	}

	public AudioViewFactory(Activity parentActivity,SelectionConfirmListener selectListener) {
		super(parentActivity, selectListener);
	}

	@Override
	public BindableItem createView(int resType, boolean isAdmin) {
		int categoryId = ResourceTypes.categoryOf(resType);
		boolean isSeries = ResourceTypes.hasSeriesFlag(resType);
		BindableItem view = null;
		if (categoryId == 80) {
			if (isSeries) {
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
			} else {
				view = new AudioItemView(activity, uiScale, listener, null, false);
			}
		} else if (categoryId == 64) {
			if (isSeries)
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
			else{
				// For non-series category 64, type 65 gives an AudioItemView and 66 a
				// DonghuaItemView; any other value leaves view null.
				if(resType==65)
					view = new AudioItemView(activity, uiScale, listener, null, false);
				else if(resType==66){
					view = new DonghuaItemView(activity, uiScale);
				}
			}
		}
		if (view != null && view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>(
					(DownloadCallback2) view));
		}
		return view;
	}
}
