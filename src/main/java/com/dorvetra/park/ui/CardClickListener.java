/*
 * Handles taps on a recommendation card: when the card has a listener, category 4 items go to
 * onBookAdd and all others to onBookClick.
 */
package com.dorvetra.park.ui;

import android.view.View;

class CardClickListener implements View.OnClickListener
{
	final RecommendCardView owner;
	
	CardClickListener(RecommendCardView parent)
	{
		owner = parent;
	}
	@Override
	public void onClick(View v) 
	{
		if(owner.listener != null)
		{
			if(owner.currentItem.getCategory() == 4)
			{
				owner.listener.onBookAdd(owner.currentItem);
			}
			else
			{
				owner.listener.onBookClick(owner.currentItem);
			}
		}
	}
}
