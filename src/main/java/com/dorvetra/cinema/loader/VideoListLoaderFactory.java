/*
 * List adapter for the my-video screen. It hands the SelectionConfirmListener to BaseListAdapter
 * and builds a series card, a thumb or a poster for each category-96 item type. Views that
 * implement DownloadCallback2 are kept as weak references so download updates can reach them.
 */
package com.dorvetra.cinema.loader;

import android.app.Activity;

import com.dorvetra.cinema.thumb.PosterItemView;
import com.dorvetra.cinema.thumb.SeriesCardView;
import com.dorvetra.cinema.thumb.ThumbItemView;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

public class VideoListLoaderFactory extends BaseListAdapter{
	public VideoListLoaderFactory(Activity activity, SelectionConfirmListener listener) {
		// The listener given here is the one whose onLoadMore MyVideoMainNavigator handles.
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
				// All remaining category-96 types get a poster view, so in this category only a
				// series flag or 99 changes the view class.
				item=new PosterItemView(activity, uiScale, useSmallBg);
			}
		}
		if(item!=null && item instanceof DownloadCallback2){
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) item));
		}
		return item;
	}

	/**
	 * Nothing is released here.
	 */
	@Override
	public void release() {
	}
}
