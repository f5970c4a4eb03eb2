/*
 * Handles a tap on a topic tag. The tag's id comes from the view tag and its label from the shared
 * tags array. Re-tapping the tag that is already selected does nothing; any other tag is selected
 * and shown with the "has tag" end images and its label.
 */
package com.dorvetra.group.view;

import android.util.SparseArray;
import android.view.View;

import com.dorvetra.park.R;

class PublishTagClickListener implements View.OnClickListener {
	final PublishRelativeLayout layout;
	private final SparseArray tags;

	PublishTagClickListener(PublishRelativeLayout layout, SparseArray tags){
		this.layout = layout;
		this.tags = tags;
	}

	@Override
	public void onClick(View v) {
		// The view tag must hold an Integer id, which is unboxed here.
		int id = (Integer)v.getTag();
		if (layout.selectedTagId != id) {
			layout.selectTag(id);
			layout.tagLeft.setImageResource(R.drawable.group_topic_tag_btn_hastag_l);
			layout.tagRight.setImageResource(R.drawable.group_topic_tag_btn_hastag_r);
			layout.tvTag.setPadding((int)(10*layout.scale), 0, 0, 0);
			layout.tvTag.setText((CharSequence)(tags.get(id)));
		}
	}

}
