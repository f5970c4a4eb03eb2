/*
 * Holds a row's two word TextViews; stored as the row view's tag for reuse.
 */
package com.dorvetra.park.ui;

import android.widget.TextView;

class HotWordViewHolder {

	TextView leftText;
	TextView rightText;
	final HotWordAdapter owner;
	
	HotWordViewHolder(HotWordAdapter owner) {
		this.owner = owner;
	}
	
}
