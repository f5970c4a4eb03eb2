package com.dorvetra.ecloud.task;

import com.dorvetra.ecloud.model.BookInfo;
import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Looks up the download address of a course book and hands it to the ResultHandler, which
 * starts the download (course type 2) keyed by the book id.
 */
public class CourseDownloadTask extends Thread {
	private final BookInfo book;
	private final ResultHandler handler;

	public CourseDownloadTask(BookInfo book, ResultHandler handler) {
		this.book = book;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(ResultHandler.MSG_START);
		ApiResponse response = EcloudApi.getInstance().getBookUrl(book.getId());
		int level = AccessLevelResolver.resolve(response);
		if ((level == 1 || level == 3) && response.getData() instanceof String
				&& ((String) response.getData()).length() > 0) {
			handler.obtainMessage(ResultHandler.MSG_READY,
					new String[] { book.getDownloadId(), book.getTitle(), (String) response.getData() }).sendToTarget();
		} else if (level == 2) {
			handler.obtainMessage(ResultHandler.MSG_FAILED, response.getMessage()).sendToTarget();
		} else {
			handler.obtainMessage(ResultHandler.MSG_FAILED, "网络异常，无法获取下载地址").sendToTarget();
		}
	}
}
