/*
 * An empty click listener; installing it makes the overlay clickable, so taps on it are swallowed.
 */
package com.dorvetra.park.ui;

import android.view.View;

class OuterClickBlocker implements View.OnClickListener {
	final LoginIncentiveView outer;

	OuterClickBlocker(LoginIncentiveView loginIncentiveView) {
	  this.outer = loginIncentiveView;
	}

	public void onClick(View v) {}
}
