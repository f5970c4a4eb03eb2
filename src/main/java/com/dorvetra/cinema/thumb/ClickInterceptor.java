package com.dorvetra.cinema.thumb;

import com.dorvetra.cinema.model.CinemaVideoItem;

/**
 * Given first look at a tap on a video cell; returning true means the tap was handled (e.g. the
 * video was played) and the cell does not open the item's detail.
 */
public interface ClickInterceptor {
	boolean intercept(CinemaVideoItem item);
}
