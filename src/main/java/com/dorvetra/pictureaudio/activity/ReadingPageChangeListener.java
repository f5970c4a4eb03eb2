package com.dorvetra.pictureaudio.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.dorvetra.pictureaudio.playitem.PictureAudioPlayService;

/**
 * Keeps the reader off the two blank pages and keeps the narration with the page shown: when a
 * page is reached whose time span does not hold the player's position, the player seeks to the
 * page's stop.
 */
class ReadingPageChangeListener implements ViewPager.OnPageChangeListener {

	final PictureAudioReadingActivity activity;

	ReadingPageChangeListener(PictureAudioReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.pager.setCurrentItem(1);
			Toast.makeText(activity, "已经是第一页了", Toast.LENGTH_SHORT).show();
			return;
		}
		if (position == activity.pageViews.size() - 1) {
			// Swiping onto the blank back page counts as the reading being interrupted by hand.
			activity.interrupted = true;
			activity.pager.setCurrentItem(position - 1);
			Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			return;
		}
		PictureAudioPlayService service = PictureAudioPlayService.instance;
		MediaPlayer player = service != null ? service.getMediaPlayer() : null;
		if (player != null) {
			if (position != activity.lastPosition) {
				activity.lastPosition = position;
				int pageStart = (Integer) activity.pageStops.get(position);
				int seek = 0;
				try {
					seek = player.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The last page has no end: the stop after it is the added 0.
				int pageEnd = -1;
				if (position + 1 < activity.pageStops.size() - 1) {
					pageEnd = (Integer) activity.pageStops.get(position + 1);
				}
				if (seek < pageStart || (pageEnd != -1 && seek > pageEnd)) {
					player.seekTo(pageStart);
				}
				Intent intent = new Intent("com.xingpark.pictureaudio.play.musicservice.action.PLAY");
				intent.setPackage(activity.getPackageName());
				activity.startService(intent);
			}
		} else {
			// No player yet: the narration starts at this page's stop.
			Intent intent = new Intent("com.xingpark.pictureaudio.play.musicservice.action.ACTION_PLAYURL");
			intent.putExtra("url", activity.bookData.getAudioUrl());
			intent.putExtra("seek", ((Integer) activity.pageStops.get(position)).intValue());
			intent.setPackage(activity.getPackageName());
			activity.startService(intent);
			Toast.makeText(activity, "请稍等···", Toast.LENGTH_SHORT).show();
		}
		activity.pageTracker.removeMessages(ReadingPageTracker.MSG_TRACK);
		activity.pageTracker.sendEmptyMessage(ReadingPageTracker.MSG_TRACK);
	}
}
