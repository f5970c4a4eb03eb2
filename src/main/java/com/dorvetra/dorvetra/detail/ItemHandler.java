/*
 * Switches a row's button to the gray "打开" look and hides the status text and progress overlay
 * when MSG_SHOW_OPEN arrives; onStateChanged posts that message 800 ms after state 5. The row is
 * held only through a WeakReference, so a message that arrives after the view is collected just
 * falls through to the base Handler.
 */
package com.dorvetra.dorvetra.detail;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.park.ui.ShapeDrawables;

import java.lang.ref.WeakReference;

class ItemHandler extends Handler{
	private WeakReference itemRef;
	public static final int MSG_SHOW_OPEN = 1;
	
	public ItemHandler(BookItemView2 item){
		itemRef = new WeakReference(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		BookItemView2 item = (BookItemView2) itemRef.get();
		if(item == null){
			super.handleMessage(msg);
			return;
		}
		switch(msg.what){
		case MSG_SHOW_OPEN:
			item.statusText.setVisibility(View.GONE);
			item.progressContainer.setVisibility(View.GONE);
			item.optionButton.setText("打开");
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				item.optionButton.setBackground(ShapeDrawables.createGrayRound(item.scale));
			}else{
				item.optionButton.setBackgroundDrawable(ShapeDrawables.createGrayRound(item.scale));
			}
			
			item.optionButton.setVisibility(View.VISIBLE);
			break;
		}
		
		super.handleMessage(msg);
	}
}
