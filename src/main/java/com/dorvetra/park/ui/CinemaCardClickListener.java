/*
 * Forwards a tap on the cinema card to the owner's listener, passing the item the owner last
 * bound.
 */
package com.dorvetra.park.ui;

import android.view.View;

/**
 *点击事件监听类
 */
class CinemaCardClickListener implements View.OnClickListener {
	final CinemaCardView owner;

	CinemaCardClickListener(CinemaCardView cinemaCardView) {
		this.owner = cinemaCardView;
	}
	
	@Override
	public void onClick(View v) {

		if(owner.listener!=null) {
			owner.listener.onCinemaClick(owner.currentItem);
		}
	}
}
