/*
 * Item-view factory for the main screen's third tab. It creates a view only for a series-flagged
 * type, for 99 or for 97 within category 96, and records download callbacks through weak
 * references.
 */
package com.dorvetra.cinema.loader;

import android.app.Activity;

import com.dorvetra.cinema.thumb.PosterItemView;
import com.dorvetra.cinema.thumb.SeriesCardView;
import com.dorvetra.cinema.thumb.ThumbItemView;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

public class VideoLoaderFactory extends BaseItemViewFactory{

	public VideoLoaderFactory(Activity activity, SelectionConfirmListener listener) {
		super(activity, listener);
	}
	
	@Override
	public BindableItem createView(int type, boolean useSmallBg) {
		BindableItem item=null;
		int category=ResourceTypes.categoryOf(type);
		boolean isSeries=ResourceTypes.hasSeriesFlag(type);
		// Types outside category 96 produce no view, and this method returns null.
		if(category==96){
			if(isSeries){
				item=new SeriesCardView(activity, uiScale, useSmallBg);
			}else if(type==99){
				item=new ThumbItemView(activity, uiScale, useSmallBg);
			}else if(type==97){
				item=new PosterItemView(activity, uiScale, useSmallBg);
			}
		}
		// Only a created view is recorded, and then only if it implements DownloadCallback2.
		if(item!=null && item instanceof DownloadCallback2){
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) item));
		}
		return item;
	}
}
