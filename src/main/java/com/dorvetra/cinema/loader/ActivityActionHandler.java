/*
 * Click interceptor that CinemaLoaderFactory gives to some item views. A tapped video is played
 * with the resType and source id fixed at construction. Returning true reports every click as
 * handled.
 */
package com.dorvetra.cinema.loader;

import android.app.Activity;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.cinema.thumb.ClickInterceptor;
import com.dorvetra.util.ResourceTypes;

class ActivityActionHandler implements ClickInterceptor {
	final CinemaLoaderFactory factory;
	private final Activity activity;
	private final int resType;
	private final String sourceId;
	ActivityActionHandler(CinemaLoaderFactory factory,Activity activity,int resType,String sourceId) {
		this.factory=factory;
		this.activity=activity;
		this.resType=resType;
		this.sourceId=sourceId;
	}
	@Override
	public boolean intercept(CinemaVideoItem item) {
		// Every item goes through the same resType and sourceId, whatever list position it came
		// from.
		ResourceTypes.playVideo(activity, item,resType,sourceId);
		return true;
	}
}
