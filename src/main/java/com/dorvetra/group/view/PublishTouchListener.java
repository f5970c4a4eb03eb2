package com.dorvetra.group.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Put on the input area: any touch down closes the face, image, tag grid and tag panels and clears
 * their button states.
 */
class PublishTouchListener implements View.OnTouchListener {

	final PublishRelativeLayout layout;

	PublishTouchListener(PublishRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(layout.facePanel.getVisibility()==View.VISIBLE){
				layout.facePanel.setVisibility(View.GONE);
				layout.faceButton.setSelected(false);
			}
			if(layout.imageChooseLayout.getVisibility()==View.VISIBLE){
				layout.imageChooseLayout.setVisibility(View.GONE);
				layout.imageButton.setSelected(false);
			}
			if(layout.tagGrid.getVisibility()==View.VISIBLE){
				layout.tagGrid.setVisibility(View.GONE);
				layout.setTagSelected(false);
			}
			if(layout.tagPanel.getVisibility()==View.VISIBLE){
				layout.tagPanel.setVisibility(View.GONE);
			}
			layout.closeButton.setVisibility(View.GONE);
		}
		// Returning false lets the touched view go on handling the event, so focus and typing
		// still work.
		return false;
	}

}
