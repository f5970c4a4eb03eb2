/*
 * Callbacks a Today card uses to report user actions to its host. Among the shown cards, only the
 * picture-book card calls one: onUrlClick, with the bound item's code.
 */
package com.dorvetra.park.ui;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.park.model.ActivityItem;
import com.dorvetra.dorvetra.model.PreviewBook;

public interface TodayItemListener {
	
	public void onTodayClick();

	public void onCinemaClick(CinemaVideoItem video);
	
	public void onParkItemClick(ActivityItem activityItem);

	public void onBookClick(PreviewBook book);

	public void onUrlClick(String url);

	public void onBookAdd(PreviewBook book);
	
	public void onBookRemove(PreviewBook book);
}
