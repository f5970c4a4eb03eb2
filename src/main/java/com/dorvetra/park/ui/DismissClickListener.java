/*
 * Click handler for a LoginIncentiveView's confirm button that hides the card and detaches it from
 * its parent.
 */
package com.dorvetra.park.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class DismissClickListener implements View.OnClickListener {
	final LoginIncentiveView outer;

	DismissClickListener(LoginIncentiveView loginIncentiveView) {
	  this.outer = loginIncentiveView;
	}

	public void onClick(View v) {
		// The parent is cast to ViewGroup, so the card must still be attached when clicked.
		outer.setVisibility(View.GONE);
		ViewParent parent = outer.getParent();
		((ViewGroup) parent).removeView(outer);
	}
}
