/*
 * Opens the detail for the card's current item through ResourceTypes.openDetail with the Context
 * given at construction; the item is read at tap time, so it follows the latest bind.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.view.View;

import com.dorvetra.util.ResourceTypes;

/**
 *点击事件监听类
 */
class ViewCountClickListener implements View.OnClickListener {
	final ViewCountCardView owner;
	private final Context context;

	ViewCountClickListener(ViewCountCardView viewCountCardView, Context context) {
		this.owner = viewCountCardView;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		ResourceTypes.openDetail(context, owner.currentItem);
	}
}
