/*
 * Routes popup clicks by id: the overlay (10) and cancel (12) hide with animation, while confirm
 * (11) hides at once and then calls ResourceTypes.startXingbi with the popup's context.
 */
package com.dorvetra.ui;

import android.view.View;

import com.dorvetra.util.ResourceTypes;

class PopupClickListener implements View.OnClickListener {
	final ConfirmPopupView popup;
	PopupClickListener(ConfirmPopupView popup){
		this.popup=popup;
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==10||view.getId()==12)
			popup.hide(true);
		else if(view.getId()==11){
			this.popup.hide(false);
			ResourceTypes.startXingbi(this.popup.context);
		}
	}
}
