/*
 * Collapses any open face, image, tag or limit panel and hides the close button on each
 * touch-down. It also clears the selected state of the face, image and tag buttons whose panels it
 * closes.
 */
package com.dorvetra.group.view;

import android.view.MotionEvent;
import android.view.View;

class PublishTouchListener implements View.OnTouchListener {

	final PublishRelativeLayout layout;

	PublishTouchListener(PublishRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(layout.panelFace.getVisibility()==View.VISIBLE){
				layout.panelFace.setVisibility(View.GONE);
				layout.btnFace.setSelected(false);
			}
			if(layout.imageChooseLayout.getVisibility()==View.VISIBLE){
				layout.imageChooseLayout.setVisibility(View.GONE);
				layout.btnImage.setSelected(false);
			}
			if(layout.tagGrid.getVisibility()==View.VISIBLE){
				layout.tagGrid.setVisibility(View.GONE);
				layout.setTagSelected(false);
			}
			if(layout.limitGrid.getVisibility()==View.VISIBLE){
				layout.limitGrid.setVisibility(View.GONE);
			}
			layout.btnClose.setVisibility(View.GONE);
		}
		// Returning false leaves the touch unconsumed, so the touched view still handles it
		// normally.
		return false;
	}

}
