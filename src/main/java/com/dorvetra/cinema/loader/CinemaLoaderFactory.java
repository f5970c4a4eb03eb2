/*
 * Adapter that creates item views for a series detail list. It shares one ActivityActionHandler as
 * the click interceptor for the views that accept one, and tracks views that implement
 * DownloadCallback2.
 */
package com.dorvetra.cinema.loader;

import android.app.Activity;

import com.dorvetra.cinema.thumb.ClickInterceptor;
import com.dorvetra.cinema.thumb.PosterItemView;
import com.dorvetra.cinema.thumb.RecommendPosterView;
import com.dorvetra.cinema.thumb.SeriesCardView;
import com.dorvetra.cinema.thumb.ThumbItemView;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

public class CinemaLoaderFactory extends BaseItemViewFactory{
	private ClickInterceptor interceptor;
	public CinemaLoaderFactory(Activity activity,int resType,String sourceId) {
		super(activity, null);
		// One interceptor is built per adapter and passed to every ThumbItemView and
		// RecommendPosterView it creates.
		interceptor=new ActivityActionHandler(this, activity, resType, sourceId);
	}
	@Override
	public BindableItem createView(int type, boolean useSmallBg) {
		BindableItem item=null;
		int category=ResourceTypes.categoryOf(type);
		boolean isSeries=ResourceTypes.hasSeriesFlag(type);
		if(category==96){
			// The series flag is tested before the exact values, so a flagged type never reaches
			// the 99 or 97 branches.
			if(isSeries){
				item=new SeriesCardView(activity, uiScale, useSmallBg);
			}else if(type==99){
				item=new ThumbItemView(activity, uiScale,interceptor, useSmallBg);
			}else if(type==97){
				item=new PosterItemView(activity, uiScale, useSmallBg);
			}else{
				// Any other category-96 type gets a recommend poster with the interceptor; types
				// outside category 96 return null.
				item=new RecommendPosterView(activity, uiScale, interceptor, useSmallBg);
			}
		}
		// Weak references let the list track download callbacks without keeping recycled views
		// alive.
		if(item!=null && item instanceof DownloadCallback2){
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) item));
		}
		return item;
	}
}
