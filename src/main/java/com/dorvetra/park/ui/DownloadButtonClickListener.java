/*
 * Reacts to taps on a card's download button according to the current item's category code.
 * Category 1 relabels the button with a dark background and stops the download task. Categories 0,
 * 2 and 3 resume it. Categories 4 and -1 go to the card listener as add or remove, and any other
 * code is ignored.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import com.dorvetra.util.AppManager;

class DownloadButtonClickListener implements View.OnClickListener
{
	final RecommendCardView owner;
	
	DownloadButtonClickListener(RecommendCardView parent)
	{
		owner = parent;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) 
	{
		// A card that has not been bound yet has no item, so the tap does nothing.
		if(owner.currentItem == null)
			return;
			
		switch(owner.currentItem.getCategory())
		{
			case 1:
			{
    			owner.downloadButton.setText("暂停中…");
    			
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    				owner.downloadButton.setBackground(ShapeDrawables.createDarkRound(owner.scale));
    			else
    				//noinspection deprecation
    				owner.downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(owner.scale));
    			AppManager.getInstance().getDownloadManager().stopTask(owner.currentItem.getDownloadUrl());
    			break;
			}
			
			case 0:			
			case 2:
			case 3:
			{
    			AppManager.getInstance().getDownloadManager().resumeTask(owner.currentItem.getDownloadUrl());
    			break;
			}
			
			case 4:
			{
				if(owner.listener != null)
				{
					owner.listener.onBookAdd(owner.currentItem);
				}
    			break;
			}
			
			case -1:
			{
				if(owner.listener != null)
				{
					owner.listener.onBookRemove(owner.currentItem);
				}
				break;
			}
			
			default:
			{
    			break;
			}
		}
	}
}
