/*
 * Click handler for a FilterBar. It calls FilterActivity.launch with the owner's data as read when
 * the click happens, so it uses whatever setData stored last.
 */
package com.dorvetra.park.support;

import android.app.Activity;
import android.view.View;

import com.dorvetra.park.activity.FilterActivity;

class FilterBarClickListener implements View.OnClickListener {
	final FilterBar owner;
	private final Activity activity;

	FilterBarClickListener(FilterBar owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FilterActivity.launch(activity, owner.data);
	}
}
