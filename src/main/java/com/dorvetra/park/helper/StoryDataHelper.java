package com.dorvetra.park.helper;

import android.app.Activity;

import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.service.download.DownloadController;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppServices;
import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.util.ThreadPools;

import java.io.File;

/**
 * Readies a story's audio: when it is on the device the data is DATA_LOCAL; otherwise a free
 * story's audio is handed to the downloader and played from the server meanwhile (DATA_STREAM),
 * a paid one is only played from the server. A story without audio on the server is reported
 * through onUnOnlineData with the mode asked for. The tracker keeps the story's task (code, name,
 * audio address), by which the downloaded tell-stories are found again.
 */
public class StoryDataHelper extends DataHelper {
	public static final int DATA_STREAM = 0;
	public static final int DATA_LOCAL = 1;
	/** DownloadTask2 type of an audio file (saved under MediaPaths.cdAudioUrl). */
	public static final int DOWNLOAD_TYPE_AUDIO = 3;

	public StoryDataHelper(Activity activity, BookInfo bookInfo, DownloadCallback downloader,
			DataHelperListener listener) {
		super(activity, bookInfo, downloader, listener);
	}

	/** Where a story's downloaded audio is kept. */
	public static File audioFile(BookInfo bookInfo) {
		return new File(MediaPaths.cdAudioUrl, bookInfo.getId() + ".mp4");
	}

	@Override
	public void load(int mode) {
		load(mode, 0);
	}

	public void load(final int mode, final int price) {
		ThreadPools.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (audioFile(bookInfo).exists()) {
					postData(DATA_LOCAL);
					return;
				}
				String url = bookInfo instanceof StoryInfo ? ((StoryInfo) bookInfo).getAudioUrl() : null;
				if (url == null || url.length() == 0) {
					postUnOnline(mode);
					return;
				}
				if (price == 0 && downloader != null) {
					// The downloader tells its listeners (list rows) at once: on the main thread.
					final String audio = url;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppServices.get(activity).getTracker().save(new DownloadTask(bookInfo.getId(), bookInfo.getName(),
									audio, DownloadController.STATE_WAITING));
							downloader.onDownloadRequested(bookInfo.getId(), bookInfo.getName(), audio, DOWNLOAD_TYPE_AUDIO);
						}
					});
				}
				postData(DATA_STREAM);
			}
		});
	}
}
