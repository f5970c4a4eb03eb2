/*
 * A titled group of selectable tags. A title row sits on top, with a TagFlowLayout below it that
 * holds one rounded TextView for each entry in the data's id-to-text map. setData rebuilds all
 * tags, marks the one whose id equals the selected id, and hides the view when there are no items.
 * A click on an unselected tag stores its id in the data, clears the selection on every tag,
 * selects the clicked tag, and reports the filter id and tag id to the listener. The constructor
 * writes TagFlowLayout's static spacings, so all flow layouts share the density that was given
 * last.
 */
package com.dorvetra.park.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.data.TagFilterData;
import com.dorvetra.park.ui.ShapeDrawables;

import java.util.HashMap;
import java.util.Iterator;

public class TagFilterView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Base sizes, multiplied by density to get pixels.
	 */
	private static final int itemHeight=70;
	private static final int titleLeftMargin = 44;
	private static final int titleTextSize = 30;
	private static final int horizontalSpacing=26;
	private static final int rowSpacing = 40;
	private static final int headerHeight = 70;
	private static final int minStrokeWidth = 2;
	private static final int paddingBase = 30;
	private static final int tagTextSize = 32;
	
	private static final int textColor=0xFF666666;
	private static final int pressedColor=0xFFE8E8E8;
	private static final int selectedColor=0xFF19B6ED;
	private static final int defaultTextColor=0xFF666666;
	private static final int selectedTextColor=0xFF19B6ED;
	

	private TextView titleView;
	/**
	 * Package-private, because TagFlowLayout reads it to compute tag padding.
	 */
	float density;
	private TagFilterData data;
	private TagSelectListener listener;
	/**
	 * Package-private, because TagFlowLayout gives it new layout params to resize itself.
	 */
	TagFlowLayout tagFlow;
	
	public TagFilterView(Context context, float density, TagSelectListener listener) {
		super(context);
		this.density = density;
		this.listener = listener;
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, density * titleTextSize);
		titleView.setTextColor(defaultTextColor);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(itemHeight*density));
		lp.leftMargin = (int)(titleLeftMargin * density);
		titleView.setLayoutParams(lp);
		addView(titleView);
		
		// These are static fields shared by every TagFlowLayout. They are set before the layout is
		// created so that its first pass uses them.
		TagFlowLayout.rowSpacing = (int) (rowSpacing * density);
		TagFlowLayout.columnSpacing = (int) (horizontalSpacing * density);
		tagFlow = new TagFlowLayout(context, this);
		// The height starts at 1 px. After laying out its tags, TagFlowLayout replaces these
		// params with the real content height.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		// TagFlowLayout's replacement params use a literal 70 for this top margin. Changing
		// headerHeight alone would make the gap jump after the first layout.
		lp.topMargin = (int)(headerHeight * density);
		tagFlow.setLayoutParams(lp);
		addView(tagFlow);
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Ignores clicks on the tag that is already selected and on views whose tag is not an
		// Integer id.
		if(!v.isSelected() && tag != null && tag instanceof Integer) {
			data.setSelectedId((Integer)tag);
			int count = tagFlow.getChildCount();
			// Clears the selection on every tag first, so exactly one tag ends up selected.
			for(int i=0;i<count;++i) {
				tagFlow.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			listener.onTagSelected(data.getFilterId(),(Integer)tag);
		}
	}

	@SuppressLint("NewApi")
	public void setData(TagFilterData data) {
		this.data = data;
		// Tag order follows the HashMap's key iteration order, not the order in which entries were
		// added.
		if(data != null && data.getItems() != null && data.getItems().size()>0) {
			this.setVisibility(View.VISIBLE);
			titleView.setText(data.getTitle());
			HashMap<Integer, String> items = data.getItems();
			// Old tags are removed before new ones are added, so repeated calls do not pile up
			// duplicates.
			tagFlow.removeAllViews();
			Context context = getContext();
			TextView itemView;
			int child_cid;
			//初始化默认选中的tag
	    	int[][] states = new int[][] {  
	    	        new int[] {android.R.attr.state_selected},
	    	        new int[] {}
	    	};
	    	// ColorStateList uses the first state set that matches. The selected entry must come
	    	// before the empty set, which matches every state.
	    	int[] colors = new int[] { selectedTextColor, defaultTextColor};
	    	ColorStateList csl = new ColorStateList(states, colors);
	    	
	    	int strokeWidth = (int)(2 * density);
	    	int radius = (int)(30 * density);
	    	if(strokeWidth<minStrokeWidth) strokeWidth = minStrokeWidth;
	    	// At density 2 this is 30 px. TagFlowLayout reapplies the same base padding, plus any
	    	// stretch, during layout.
	    	int pad = (int)(30 * density) / 2;
	    	Iterator<Integer> it = items.keySet().iterator();
	    	while(it.hasNext()) {
	    		child_cid = it.next();
    			itemView = new TextView(context);
    			if(child_cid == data.getSelectedId()) {
    				itemView.setSelected(true);
    			}
    			itemView.setTag(child_cid);
    			itemView.setText(items.get(child_cid));
    			itemView.setGravity(Gravity.CENTER);
    			itemView.setTextColor(csl);
    			itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize * density);
    			StateListDrawable drawable = new StateListDrawable();
    			// The selected state is listed before the pressed state, so pressing an already
    			// selected tag keeps its selected border.
    			drawable.addState(new int[]{android.R.attr.state_selected},
    					ShapeDrawables.createRoundRect(strokeWidth,selectedColor,radius,0xFFFFFFFF));
    			drawable.addState(new int[]{android.R.attr.state_pressed},
    					ShapeDrawables.createRoundRect(strokeWidth,pressedColor,radius,pressedColor));
    			drawable.addState(new int[]{},
    					ShapeDrawables.createRoundRect(strokeWidth,pressedColor,radius,0xFFFFFFFF));
    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
    				itemView.setBackground(drawable);
    			else 
    				itemView.setBackgroundDrawable(drawable);
    			itemView.setPadding(pad, pad, pad, pad);
    			itemView.setGravity(Gravity.CENTER);
    			// Plain ViewGroup params are enough, since TagFlowLayout places each child itself.
    			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(itemHeight*density)));
    			tagFlow.addView(itemView);
    			itemView.setOnClickListener(this);
	    	}
		} else
			this.setVisibility(View.GONE);
	}
	


}
