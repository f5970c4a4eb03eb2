/*
 * Switches a card's download button to its open label with a gray rounded background when
 * MSG_SHOW_OPEN arrives; other message codes change nothing.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DownloadButtonHandler extends Handler 
{
	public static final int MSG_SHOW_OPEN = 1;
	
	/**
	 * Holds the card weakly so a queued message does not keep the view reachable; once it is
	 * collected, messages fall through to the base handler untouched.
	 */
	private WeakReference ownerRef;
	
	public DownloadButtonHandler(RecommendCardView owner)
	{
		ownerRef = new WeakReference(owner);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) 
	{
		Object obj = ownerRef.get();
		if(obj == null)
		{
			super.handleMessage(msg);
			return;
		}
		
		RecommendCardView owner = (RecommendCardView)obj;
		switch (msg.what) 
		{
    		case MSG_SHOW_OPEN:
    		{
    			owner.downloadButton.setText("立即打开");
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    				owner.downloadButton.setBackground(ShapeDrawables.createGrayRound(owner.scale));
    			else
    				//noinspection deprecation
    				owner.downloadButton.setBackgroundDrawable(ShapeDrawables.createGrayRound(owner.scale));
    			break;
    		}

    		default:
    		{
    			break;
    		}

		}
		
		super.handleMessage(msg);
	}
}
