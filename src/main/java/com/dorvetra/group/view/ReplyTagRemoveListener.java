/*
 * Removes a chosen reply image by dropping the clicked view's parent from imagePanel and its tag's
 * entry from imagePaths.
 */
package com.dorvetra.group.view;

import android.view.View;

class ReplyTagRemoveListener implements View.OnClickListener {

	final ReplyRelativeLayout layout;

	ReplyTagRemoveListener(ReplyRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		int i = layout.imagePaths.size();
		if(i>=1){
			layout.imagePanel.removeView((View)v.getParent());
			layout.imagePaths.remove(v.getTag());
			// i counts images before removal, so dropping from 3 to 2 re-adds the add button.
			if(i==3){
				layout.imagePanel.addView(layout.imageAddButton);
			}
		}
	}

}
