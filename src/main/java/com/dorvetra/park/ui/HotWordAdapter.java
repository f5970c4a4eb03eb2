/*
 * Lays out a flat list of hot words two per list row, numbered from 1, and reports a tap on either
 * cell as the bare word. setItems replaces the list and notifies the ListView, and getCount and
 * getItem pair the words by row. getView builds or reuses a row whose tag holds its two TextViews.
 * onClick reads the word back from the tapped TextView's tag and passes it to the owner's
 * listener.
 */
package com.dorvetra.park.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class HotWordAdapter extends BaseAdapter implements OnClickListener {
	
	/**
	 * Flat word list; row r shows items 2r and 2r+1.
	 */
	private ArrayList items = new ArrayList();
	private float textSize;
	private LayoutParams itemLayoutParams;
	final HotWordView owner;

	public HotWordAdapter(HotWordView owner) {
		super();
		this.owner = owner;
		// Pixel text size scaled by the owner's density, e.g. density 2 gives 70 px.
		textSize = owner.density * 35;
		// Width 0 with weight 1 inside a weight sum of 2 gives each cell half the row, even when
		// the other cell is GONE.
		itemLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		itemLayoutParams.weight = 1;
	}
	
	/**
	 * A null or empty list just clears all rows.
	 */
	public void setItems (List word) {
		items.clear();
		if (word != null && word.size() > 0) {
			items.addAll(word);
		}
		super.notifyDataSetChanged();
	}
	
	public boolean hasItems() {
		return items.size() > 0;
	}
	
	@Override
	public int getCount() {
		// Rounds up, so 5 words give (5+1)/2 = 3 rows.
		return (items.size() + 1)/2;
	}

	@Override
	public Object getItem(int position) {
		String[] strings = null;
		if(position < getCount()) {
			strings = new String[] { null, null };
			// With an odd count the last row's right slot stays null, e.g. 5 words put item 4 and
			// null in row 2.
			if(position * 2 < items.size()) {
				strings[0] = (String) items.get(position * 2);
			}
			if(position * 2 + 1 < items.size()) {
				strings[1] = (String) items.get(position * 2 + 1);
			}
		}
		return strings;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String[] data = (String[]) getItem(position);
		if(data == null) {
			convertView = null;
		} else {
			HotWordViewHolder holder = null;
			// A recycled view is reused only when its tag is a HotWordViewHolder; anything else is
			// replaced by a new row.
			if(convertView == null || convertView.getTag() == null ||
					!(convertView.getTag() instanceof HotWordViewHolder)) {
				LinearLayout lv = new LinearLayout(owner.context);
				convertView = lv;
				lv.setPadding((int)(50 * owner.density), (int)(15 * owner.density), (int)(50 * owner.density), (int)(15 * owner.density));
				lv.setOrientation(LinearLayout.HORIZONTAL);
				lv.setWeightSum(2);
				lv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)(108 * owner.density)));
				
				holder = new HotWordViewHolder(this);
				holder.leftText = new TextView(owner.context);
				holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				holder.leftText.setTextColor(0xFF000000);
				holder.leftText.setLayoutParams(itemLayoutParams);
				holder.leftText.setOnClickListener(this);
				lv.addView(holder.leftText);
				
				holder.rightText = new TextView(owner.context);
				holder.rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				holder.rightText.setTextColor(0xFF000000);
				holder.rightText.setLayoutParams(itemLayoutParams);
				holder.rightText.setOnClickListener(this);
				lv.addView(holder.rightText);
				
				lv.setTag(holder);
			} else {
				holder = (HotWordViewHolder) convertView.getTag();
			}

			if(data[0] != null) {
				// Shown numbers start at 1, so row 1 shows 3. and 4.; the tag keeps the word
				// without its number for onClick.
				holder.leftText.setText((position * 2 + 1) + "." + data[0]);
				holder.leftText.setTag(data[0]);
				holder.leftText.setVisibility(View.VISIBLE);
			} else {
				holder.leftText.setVisibility(View.GONE);
			}
			
			if(data[1] != null) {
				holder.rightText.setText((position * 2 + 2) + "." + data[1]);
				holder.rightText.setTag(data[1]);
				holder.rightText.setVisibility(View.VISIBLE);
			} else {
				holder.rightText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only a cell tagged with its word reaches the listener, and a null listener drops the
		// tap.
		if(v.getTag() != null && v.getTag() instanceof String && owner.listener != null) {
			owner.listener.onHotWordClick((String)v.getTag());
		}
	}
	
}
