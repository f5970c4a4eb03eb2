/*
 * Forwards each click on the view it is set on to the owning BookDetailView's listener through
 * onActionClick.
 */
package com.dorvetra.dorvetra.detail;

import android.view.View;
import android.view.View.OnClickListener;

class ActionClickListener implements OnClickListener {

	final BookDetailView owner;
	ActionClickListener(BookDetailView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.listener.onActionClick();
	}

}
