/*
 * Removes a chosen image: it drops the clicked view's parent from the picker and deletes the
 * matching path from imagePaths.
 */
package com.dorvetra.group.view;

import android.view.View;

class PublishTagRemoveListener implements View.OnClickListener {

	final PublishRelativeLayout layout;

	PublishTagRemoveListener(PublishRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		int i = layout.imagePaths.size();
		if(i>=1){
			layout.imageChooseLayout.removeView((View)v.getParent());
			layout.imagePaths.remove(v.getTag());
			// i is the count before removal, so going from 3 images to 2 puts the add button back.
			if(i==3){
				layout.imageChooseLayout.addView(layout.addImageButton);
			}
		}
	}

}
