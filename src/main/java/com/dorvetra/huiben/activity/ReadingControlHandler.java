/*
 * Carries out the reading screen's control bar commands: page moves go through the activity's
 * pager, play and pause become service intents chosen by HuibenService.instance's state, loads are
 * posted to the activity's handler, and share builds a ShareLink for SNSShareActivity. The boolean
 * results tell the caller which state to show.
 */
package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.huiben.control.ReadingControlCallback;
import com.dorvetra.huiben.service.HuibenService;
import com.dorvetra.huiben.service.PlayState;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.util.ShareLink;

class ReadingControlHandler implements ReadingControlCallback {
	final HuibenReadingActivity activity;
	
	ReadingControlHandler(HuibenReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void requestLoad(String url) {
		activity.handler.obtainMessage(ReadingHandler.MSG_LOAD, url).sendToTarget();
	}

	@Override
	public boolean previousPage() {
		// Index 0 is the cover, so moving to it is refused. The return value is true when there is
		// no room to go back from the target page (the view then draws the button disabled).
		int page = activity.pager.getCurrentItem() - 1;
		if(page > 0) {
			activity.pager.moveToPage(page, true);
		} else {
			Toast.makeText(activity, "已经是第一页了", Toast.LENGTH_SHORT).show();
		}
		return !activity.canGoBack(page);
	}
 
	/**
	 * @return false 表示已发出暂停
	 */
	@Override
	public boolean togglePlay() {
		// With no service instance ACTION_PLAYURL starts one with the book URL; otherwise PLAY
		// resumes any non-playing state and PAUSE stops a playing one. The result is false only
		// when PAUSE is sent.
		boolean playing = true;
		Intent intent = null;
		HuibenService service = HuibenService.instance;
		if( service == null) {
			 intent = new Intent("com.dorvetra.huibenservice.action.ACTION_PLAYURL");
			 intent.putExtra("url", activity.book.getBookName());
		} else {
			 if(service.getState() != PlayState.Playing) {
				 intent = new Intent("com.dorvetra.huibenservice.action.PLAY");
				 intent.putExtra("url", activity.book.getBookName());
			 } else {
				 playing = false;
				 intent = new Intent("com.dorvetra.huibenservice.action.PAUSE");
			 }
		}
		if(intent != null) {
			intent.setPackage(this.activity.getPackageName());
			activity.startService(intent);
		}
		return playing;
	}

	@Override
	public boolean nextPage() {
		int page = activity.pager.getCurrentItem() + 1;
		// Size - 1 is the back view, so moves stop at size - 2; the result is true when the target
		// leaves no room forward. With 5 views, current 2 moves to 3 and returns true.
		if(page < activity.pageViews.size() - 1) {
			activity.pager.moveToPage(page, true);
		} else {
			Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
		}
		return !activity.canGoForward(page);
	}

	@Override
	public boolean isPlaying() {
		HuibenService service = HuibenService.instance;
		return service != null && service.getState() == PlayState.Playing;
	}

	@Override
	public boolean isLastPage() {
		int page = activity.pager.getCurrentItem();
		return !activity.canGoForward(page);
	}

	@Override
	public boolean isFirstPage() {
		int page = activity.pager.getCurrentItem();
		return !activity.canGoBack(page);
	}

	@Override
	public boolean closeReading() {
		activity.stopPlayback();
		// Returns false after asking the activity to stop playback and close.
		return false;
 	}


	@Override
	public void share() {
		// The share text is the book URL, a label, a line break and the thumbnail URL.
		StringBuilder shareText = new StringBuilder(activity.book.getUrl()).append("(小熊天地精品绘本)")
				.append("\n").append(activity.book.getThumbUrl());
 		
		ShareLink link = new ShareLink(activity.book.getType(), activity.book.getCode(), activity.book.getUrl(),
				shareText.toString(), activity.book.buildImagePath(false));

		SNSShareActivity.start(activity, link, null);
	}

}
