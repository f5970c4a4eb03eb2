package com.dorvetra.pictureaudio.activity;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.pictureaudio.bean.BookPageData;
import com.dorvetra.util.ResourceTypes;

/**
 * Loads the picture-audio book on a pool thread, after the given delay so the spinner shows, and
 * hands the result to the activity's PlaybackHandler: MSG_LOADED with the BookPageData, or
 * MSG_FAILED with the text to show.
 */
class PlayRunnable implements Runnable {

	final OpenPictureAudioAct activity;
	private final int delayMillis;

	PlayRunnable(OpenPictureAudioAct activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String message;
		ApiResponse response = DataLoader.load(ResourceTypes.TYPE_PICTURE_BOOK, activity.bookId, null);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			Object data = response.getData();
			if (data instanceof BookPages) {
				BookPages book = (BookPages) data;
				BookPageData bean = new BookPageData(book.getCode(), book.getUrl(), book.getPageIds(),
						book.getImageUrls(), book.getSelectedIndex(), book.getBookName());
				activity.playbackHandler.obtainMessage(PlaybackHandler.MSG_LOADED, bean).sendToTarget();
				return;
			}
			message = "绘本数据加载失败！";
		} else if (level == AccessLevelResolver.LEVEL_REFUSED) {
			message = response.getMessage();
		} else {
			message = "由于网络原因加载失败，请稍后再试！";
		}
		activity.playbackHandler.obtainMessage(PlaybackHandler.MSG_FAILED, message).sendToTarget();
	}
}
