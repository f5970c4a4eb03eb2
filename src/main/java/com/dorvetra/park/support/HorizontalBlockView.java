/*
 * A horizontally scrolling row of item cells built from a resource group, reusing existing
 * children where it can. bind matches items to children by index. A child whose getResType equals
 * the item's type is rebound in place. A mismatched child is replaced by a new cell from the
 * factory. Surplus children are removed and missing ones appended. When the category of the
 * group's type changes, all children are dropped first. Each left margin comes from ItemSpacing,
 * scaled by itemSpacingScale.
 */
package com.dorvetra.park.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

public class HorizontalBlockView extends HorizontalScrollView implements BlockView {

	private ResourceGroup data;
	private LinearLayout container;
	private Activity activity;
	private float itemSpacingScale;
	private BlockViewFactory viewFactory;
	public HorizontalBlockView(Activity activity, float itemSpacingScale, BlockViewFactory viewFactory) {
		super(activity.getApplicationContext());
		this.activity = activity;
		this.itemSpacingScale = itemSpacingScale;
		this.viewFactory = viewFactory;
		Context context = activity.getApplicationContext();
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Adds a trailing gap after the last cell. The gap is the scaled ItemSpacing margin for
		// type -1 with the first-item flag set.
		int padding = (int)(itemSpacingScale * ItemSpacing.margin(-1,true));
		container.setPadding(0, 0, padding, 0);
		addView(container);
	}

	/**
	 * data must be non-null, since its type is read on the first line. Every child must implement
	 * BindableItem, because children are cast to it.
	 */
	@Override
	public void bind(ResourceGroup data, boolean showLabel) {
		// On the first bind this.data is null, so nothing is cleared. Later binds clear the row
		// only when the category differs.
		if(this.data != null && ResourceTypes.categoryOf(this.data.getResType()) != ResourceTypes.categoryOf(data.getResType())) {
			container.removeAllViews();
		}
		this.data = data;
		int childCount = container.getChildCount();
		ArrayList items = data.getItems();
		int size;
		// With at least as many children as items, the loop walks backwards so that
		// removeViewAt(i) never shifts a child still to be visited. Example: with 5 children and 3
		// items, indexes 4 and 3 are removed, then 2..0 are rebound or replaced.
		if (childCount >= (size = items.size())) {
			for (int i = childCount - 1; i >= 0; --i) {
				if (i < size) {
					MediaItem item = (MediaItem) items.get(i);
					View child = container.getChildAt(i);
					if (((BindableItem)child).getResType() == item.getType())
						((BindableItem)child).bind((MediaItem) items.get(i), data.getResType(),showLabel);
					else {
						// If the factory returns null here, the slot is only removed. The children
						// after it have already been handled.
						container.removeViewAt(i);
						BindableItem itemView = viewFactory.createItemView(item.getType());
						if(itemView!=null) {
							itemView.bind((MediaItem) items.get(i), data.getResType(),showLabel);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// The margin depends on the item type and on whether this is the first
							// cell.
							lp.leftMargin = (int)(itemSpacingScale * ItemSpacing.margin(item.getType(),i==0));
							((View)itemView).setLayoutParams(lp);
							container.addView((View)itemView, i);
						}
					}

				} else {
					container.removeViewAt(i);
				}
			}
		} else {
			// With fewer children than items, the loop walks forward. Example: with 2 children and
			// 4 items, indexes 0 and 1 are reused or replaced, and 2 and 3 are appended.
			for (int i = 0; i < size; ++i) {
				MediaItem item = (MediaItem) items.get(i);
				
				if (i < childCount) {
					View child = container.getChildAt(i);
					if (((BindableItem)child).getResType() == item.getType())
						((BindableItem)child).bind((MediaItem) items.get(i), data.getResType(),showLabel);
					else {
						container.removeViewAt(i);
						BindableItem itemView = viewFactory.createItemView(item.getType());
						if(itemView!=null) {
							itemView.bind((MediaItem) items.get(i), data.getResType(),showLabel);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(itemSpacingScale * ItemSpacing.margin(item.getType(),i==0));
							((View)itemView).setLayoutParams(lp);
							container.addView((View)itemView, i);
						} else {
							// When no cell can be made, a placeholder keeps child indexes in line
							// with item indexes. Its type is -1, so a later bind reuses it only
							// for an item of type -1.
							container.addView(new PlaceholderItemView(this,getContext()),i);
						}
					}

				} else {
					BindableItem itemView = viewFactory.createItemView(item.getType());
					if(itemView!=null) {
						itemView.bind((MediaItem) items.get(i), data.getResType(),showLabel);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = (int)(itemSpacingScale * ItemSpacing.margin(item.getType(),i==0));
						((View)itemView).setLayoutParams(lp);
						container.addView((View)itemView);
					}
				}
			}
		}
	}

	@Override
	public int getResType() {
		// Returns -1 until the first bind.
		return data!=null?data.getResType():-1;
	}

	@Override
	public void setData(ResourceGroup data) {
		bind(data,false);
	}

}
