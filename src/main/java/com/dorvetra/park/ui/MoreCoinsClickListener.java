/*
 * Click handler for the card's second button. It calls ResourceTypes.startXingbi with the card's
 * activity, then removes the card from its parent without first setting it to GONE.
 */
package com.dorvetra.park.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorvetra.util.ResourceTypes;

class MoreCoinsClickListener implements View.OnClickListener {
	final LoginIncentiveView outer;

	MoreCoinsClickListener(LoginIncentiveView loginIncentiveView) {
		this.outer = loginIncentiveView;
	}

	public void onClick(View v) {
		ResourceTypes.startXingbi(outer.activity);
		ViewParent parent = outer.getParent();
		((ViewGroup) parent).removeView(outer);
	}
}
