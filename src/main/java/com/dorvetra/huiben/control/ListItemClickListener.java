/*
 * A click listener for a HuibenListItem that opens the detail screen for the row's bound BookPages
 * through the row's stored activity, doing nothing before a bind.
 */
package com.dorvetra.huiben.control;

import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.util.ResourceTypes;

class ListItemClickListener implements OnClickListener {
	
	final HuibenListItem owner;

	ListItemClickListener(HuibenListItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.currentItem != null) {
			ResourceTypes.openDetail(owner.activity, owner.currentItem);
		}
	}

}
