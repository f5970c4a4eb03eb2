/*
 * Media adapter for the main screen's second tab. It creates a series card, a thumb or a poster
 * for category-96 types and tracks views that implement DownloadCallback2 through weak references.
 */
package com.dorvetra.cinema.loader;

import android.app.Activity;

import com.dorvetra.cinema.thumb.PosterItemView;
import com.dorvetra.cinema.thumb.SeriesCardView;
import com.dorvetra.cinema.thumb.ThumbItemView;
import com.dorvetra.park.adapter.BaseMediaAdapter;
import com.dorvetra.park.support.ActionHandler;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

public class VideoTabLoaderFactory extends BaseMediaAdapter{
	public VideoTabLoaderFactory(Activity activity, ActionHandler listener) {
		// The ActionHandler passed here is the main activity's pageListener.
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
			}else{
				item=new PosterItemView(activity, uiScale, useSmallBg);
			}
		}
		// A weak reference lets the adapter reach the view for download updates without holding it
		// in memory.
		if(item!=null && item instanceof DownloadCallback2){
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) item));
		}
		return item;
	}
}
