package com.dorvetra.pictureaudio.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.pictureaudio.playitem.PictureAudioPlayService;
import com.dorvetra.pictureaudio.playitem.PlaybackState;
import com.dorvetra.pictureaudio.view.PlayerListener;

/**
 * Carries out the control bar's buttons in the picture-audio reader.
 */
class ReadingPlayerListener implements PlayerListener {

	final PictureAudioReadingActivity activity;

	ReadingPlayerListener(PictureAudioReadingActivity activity) {
		this.activity = activity;
	}

	/**
	 * @return true when no page is left before the one now shown
	 */
	@Override
	public boolean previousPage() {
		// Position 0 is the blank page before the cover; it is never moved to.
		int page = activity.pager.getCurrentItem() - 1;
		if (page > 0) {
			activity.pager.setCurrentItem(page, true);
		} else {
			Toast.makeText(activity, "已经是第一页了", Toast.LENGTH_SHORT).show();
		}
		return !activity.canGoBack(activity.pager.getCurrentItem());
	}

	/**
	 * @return true when no page is left after the one now shown
	 */
	@Override
	public boolean nextPage() {
		// The last position is the blank back page; it is never moved to.
		int page = activity.pager.getCurrentItem() + 1;
		if (page < activity.pageViews.size() - 1) {
			activity.pager.setCurrentItem(page, true);
		} else {
			Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
		}
		return !activity.canGoForward(activity.pager.getCurrentItem());
	}

	/**
	 * @return false when a pause was sent
	 */
	@Override
	public boolean togglePlay() {
		boolean playing = true;
		Intent intent;
		PictureAudioPlayService service = PictureAudioPlayService.instance;
		if (service == null) {
			intent = new Intent("com.xingpark.pictureaudio.play.musicservice.action.ACTION_PLAYURL");
			intent.putExtra("url", activity.bookData.getAudioUrl());
		} else if (service.getState() != PlaybackState.Playing) {
			intent = new Intent("com.xingpark.pictureaudio.play.musicservice.action.PLAY");
			intent.putExtra("url", activity.bookData.getAudioUrl());
		} else {
			playing = false;
			intent = new Intent("com.xingpark.pictureaudio.play.musicservice.action.PAUSE");
		}
		intent.setPackage(activity.getPackageName());
		activity.startService(intent);
		return playing;
	}

	@Override
	public boolean isPlaying() {
		PictureAudioPlayService service = PictureAudioPlayService.instance;
		return service != null && service.getState() == PlaybackState.Playing;
	}

	@Override
	public boolean isFirstPage() {
		return !activity.canGoBack(activity.pager.getCurrentItem());
	}

	@Override
	public boolean isLastPage() {
		return !activity.canGoForward(activity.pager.getCurrentItem());
	}

	@Override
	public boolean closeReading() {
		activity.stopPlayback();
		return false;
	}
}
