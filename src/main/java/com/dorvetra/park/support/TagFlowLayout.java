/*
 * A ViewGroup that lays tags out in rows from left to right. It starts a new row when the current
 * row already holds maxItemsPerRow tags, or when the next tag would pass the right edge. onMeasure
 * lets each child take its natural size. onLayout computes a FlowItem rectangle for each child,
 * stretches every finished row and the last row, then lays the children out with padding that
 * includes the stretch. If the content height differs from its current height, it gives its owner
 * new layout params, which causes another layout pass.
 */
package com.dorvetra.park.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class TagFlowLayout extends ViewGroup {
	/**
	 * These are static and shared by all instances. TagFilterView overwrites them with
	 * density-scaled values.
	 */
	public static int rowSpacing = 5;
	public static int columnSpacing = 5;
	public static int maxItemsPerRow = 4;
	private TagFilterView owner;
	/**
	 * Holds one FlowItem per child, in child order. It is cleared and rebuilt on every layout
	 * pass.
	 */
	private ArrayList items;

	public TagFlowLayout(Context context, TagFilterView owner) {
		super(context);
		this.owner = owner;
		items = new ArrayList();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		items.clear();
		int count = this.getChildCount();
		int row = 0;
		int left = 0;
		int width;
		int height;
		int x;
		int y;
		// Starts at -1, so the first increment gives the first tag index 0 within its row.
		int tagCount = -1;
		for (int i = 0; i < count; ++i) {
			++tagCount;
			View tag = this.getChildAt(i);
			width = tag.getMeasuredWidth();
			height = tag.getMeasuredHeight();
			// && binds tighter than ||. A row wraps when it is full, or when it would overflow and
			// already has a tag, so an over-wide first tag stays on its own row.
			if (tagCount >= maxItemsPerRow
					|| (left + width + columnSpacing) > (r - l - (columnSpacing / 2)) && tagCount > 0) {//放不下
				// Half of the leftover width per tag in the finished row. Example: 1000 px usable,
				// left at 880 and 4 tags gives 120/4/2 = 15.
				int extra = ((r - l - (columnSpacing / 2)) - left) / tagCount/2;
				//伸展前一排
				int listCount = items.size();
				// The last tagCount FlowItems in items belong to the row that just ended.
				for(int k=1;k<=tagCount;++k) {
					if(listCount - k>=0) {
						FlowItem tagRegion = (FlowItem) items.get(listCount - k);
						tagRegion.stretch(extra);
					}
				}
				//换行
				left = columnSpacing / 2;
				tagCount = 0;
				// y is the bottom edge of the tag, and every row is assumed to share the current
				// tag's height. Example: with height 70 and spacing 40, row 0 spans 20..90 and row
				// 1 spans 130..200.
				y = (rowSpacing + height) * (row + 1) + rowSpacing / 2 + height;
				x = left + width;
				left += width;
				++row;
			} else {
				// x is the right edge. The first tag gets half the column spacing before it, and
				// the others get the full spacing.
				x = left + width + ((i == 0) ? (columnSpacing / 2) : columnSpacing);
				y = (rowSpacing + height) * row + rowSpacing / 2 + height;
				left = x;
			}
			FlowItem tg = new FlowItem(this, tagCount);
			tg.left = x - width;
			tg.top = y - height;
			tg.right = x;
			tg.bottom = y;
			items.add(tg);
			// The increment turns the index of the last tag into the size of the last row. Short
			// last rows are stretched toward a share of the width. One tag aims for a quarter. Two
			// aim for half, then 2/3, then the full width. Three aim for 3/4, then the full width.
			// Four aim for the full width.
			if(i == count -1) {
				++tagCount;
				if(tagCount == 1) {
					int extra = ((r - l - (columnSpacing / 2))/4 - left)/2;
					if(extra>0)
						tg.stretch(extra);
				} else if(tagCount == 2) {
					// Example: 1000 px usable with left at 380 gives (500-380)/4 = 30 per tag.
					int extra = ((r - l - (columnSpacing / 2))/2 - left)/4;
					if(extra <0) {
						extra = ((r - l - (columnSpacing / 2)) *2/3 - left)/4;
					}
					if(extra<0) {
						extra = ((r - l - (columnSpacing / 2)) - left)/4;
					}
					//伸展最后一排
					int listCount = items.size();
					for(int k=1;k<=tagCount;++k) {
						if(listCount - k>=0) {
							FlowItem tagRegion = (FlowItem) items.get(listCount - k);
							tagRegion.stretch(extra);
						}
					}
				} else if(tagCount == 3) {
					int extra = ((r - l - (columnSpacing / 2))*3/4 - left)/6;
					if(extra <0) {
						extra = ((r - l - (columnSpacing / 2)) - left)/6;
					}
					//伸展最后一排
					int listCount = items.size();
					for(int k=1;k<=tagCount;++k) {
						if(listCount - k>=0) {
							FlowItem tagRegion = (FlowItem) items.get(listCount - k);
							tagRegion.stretch(extra);
						}
					}
				} else if(tagCount == 4) {
					int extra = ((r - l - (columnSpacing / 2)) - left)/8;
					//伸展最后一排
					int listCount = items.size();
					for(int k=1;k<=tagCount;++k) {
						if(listCount - k>=0) {
							FlowItem tagRegion = (FlowItem) items.get(listCount - k);
							tagRegion.stretch(extra);
						}
					}
				}
			}
		}
		
		FlowItem tagRegion;
		View tag;
		// The same base padding formula that TagFilterView uses when it creates the tags.
		int padding = (int)(30 * owner.density)/2;
		for (int i = 0; i < count; ++i) {
			tagRegion = (FlowItem) items.get(i);
			tag = this.getChildAt(i);
			tag.layout(tagRegion.left, tagRegion.top, tagRegion.right,
					tagRegion.bottom);
			tag.setPadding(tagRegion.extraPadding+padding, padding, tagRegion.extraPadding+padding, padding);
		}
		// The content height is the bottom of the last tag plus half the row spacing. With no tags
		// it is one row spacing.
		int height2 = 0;
		if(items.size()>0) {
			height2 = ((FlowItem)items.get(items.size()-1)).bottom+rowSpacing/2;
		} else {
			height2 = rowSpacing;
		}
		// New params are set only when the height differs, so the pass they trigger finds a match
		// and stops.
		if(height2!=b - t) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height2);
			lp.topMargin = (int)(70 * owner.density);
			owner.tagFlow.setLayoutParams(lp);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < this.getChildCount(); ++i) {
			View tag = this.getChildAt(i);
			// Passing UNSPECIFIED as the whole spec means size 0 with no limit, so each tag
			// measures at its natural size.
			tag.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		// The view's own size comes from the parent's specs, and so from the height that onLayout
		// placed in the owner's params.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
