/*
 * Returning true for a clicked view id skips RightCardView's own handling of that click.
 */
package com.dorvetra.park.ui;

public interface ClickInterceptor {
	public boolean onClickIntercepted(int id);
}
