/*
 * Holds the widgets and list position of one row in an InsetTingTingViews, and serves as both its
 * click handler and the load callback for its resource. Load events are posted to the owner's
 * handler with this item attached, so the row updates happen on that handler's thread.
 */
package com.dorvetra.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.model.LoadCallback;

public class InsetTingTingViewsItem implements OnClickListener, LoadCallback{

	TextView titleText;
	TextView detailText;
	TextView nameText;
	View rootView;
	ImageView playButton;
	ImageView coverImage;
	ImageView statusIcon;
	TextView errorText;
	String errorPrefix;
	int position;
	LinearLayout loadingLayout;
	final InsetTingTingViews owner;
	public InsetTingTingViewsItem(InsetTingTingViews actualOwner) {
		owner=actualOwner;
	}
	
	@Override
	public void onLoaded() {
		owner.handler.obtainMessage(InsetTingTingViewsHandler.MSG_BIND_DATA,InsetTingTingViewsItem.this).sendToTarget();
	}
	
	@Override
	public void onError(String message) {
		// Stored before posting, because the handler reads it when it shows the retry text.
		errorPrefix=message;
		owner.handler.obtainMessage(InsetTingTingViewsHandler.MSG_SHOW_RETRY,InsetTingTingViewsItem.this).sendToTarget();
	}
	
	@Override
	public void onStart() {
		owner.handler.obtainMessage(InsetTingTingViewsHandler.MSG_SHOW_LOADING,InsetTingTingViewsItem.this).sendToTarget();
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Id 1 is the play toggle and id 3 the reload area; other ids do nothing.
		if(id==1){
			// toggle playback of this item
			if(v.isSelected()){
				owner.pausePlayback();
				v.setSelected(false);
			}else{
				owner.playAll(false, position);
				// Selection is set at once, and player callbacks later set it again from the
				// actual playback state.
				v.setSelected(true);
			}
		}else if(id==3){
			// reload this item
			com.dorvetra.model.ImageResource tmp=(com.dorvetra.model.ImageResource)owner.playList.get(position);
			tmp.startLoad();
		}
	}
}
