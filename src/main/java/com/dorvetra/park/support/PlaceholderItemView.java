/*
 * An empty view that HorizontalBlockView inserts where the factory yields no cell, so child
 * indexes stay in line with item indexes. Its bind does nothing, and its type is -1.
 */
package com.dorvetra.park.support;

import android.content.Context;
import android.view.View;

import com.dorvetra.model.MediaItem;

class PlaceholderItemView extends View implements BindableItem {
	final HorizontalBlockView owner;

	public PlaceholderItemView(HorizontalBlockView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void bind(MediaItem mediaItem, int parentResType, boolean showLabel) {
		
	}

	@Override
	public int getResType() {
		return -1;
	}

}
