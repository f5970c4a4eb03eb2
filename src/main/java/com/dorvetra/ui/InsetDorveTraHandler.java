/*
 * Applies load-state messages to an InsetDorveTraView on the handler's thread. Loading hides the
 * error view and sets a loading text. Loaded swaps the loading view for the scroll view and adds
 * the pages. Error shows msg.obj followed by a retry prompt.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class InsetDorveTraHandler extends Handler {
	/**
	 * Held weakly so that queued messages don't keep the view alive; messages that arrive after it
	 * is collected are dropped.
	 */
	private WeakReference viewRef;
	InsetDorveTraHandler(InsetDorveTraView window){
		viewRef=new WeakReference(window);
	}
	final static int MSG_LOADING=1;
	final static int MSG_LOADED=2;
	final static int MSG_LOAD_ERROR=3;
	
	@Override
	public void handleMessage(Message msg) {
		InsetDorveTraView ta = (InsetDorveTraView) viewRef.get();
		if ( ta == null ){
            return;
        }
		switch(msg.what){
		case MSG_LOADING:
			ta.errorView.setVisibility(View.GONE);
			ta.loadingView.setText("正在加载···");
			break;
		case MSG_LOADED:
			ta.loadingView.setVisibility(View.GONE);
			ta.scrollView.setVisibility(View.VISIBLE);
			ta.addPageViews();
			break;
		case MSG_LOAD_ERROR:
			ta.loadingView.setVisibility(View.GONE);
			ta.errorText.setText(msg.obj+"点击重新加载");
			ta.errorView.setVisibility(View.VISIBLE);
			break;
		}
		super.handleMessage(msg);
	}
}
