package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * The older book detail page's download button. Each state puts its text on the button and its
 * own code as the button's tag, which handleBottomAction acts on when the button is tapped:
 * MSG_RUNNING and MSG_PROGRESS (arg1 percent) pause, MSG_PAUSED and MSG_ERROR start or resume,
 * MSG_DONE opens the book. MSG_REFRESH reads the book's task again. The page is held weakly.
 */
class ActionHandler extends Handler {
	static final int MSG_RUNNING = 0;
	static final int MSG_PROGRESS = 1;
	static final int MSG_REFRESH = 2;
	static final int MSG_PAUSED = 3;
	static final int MSG_ERROR = 4;
	static final int MSG_DONE = 5;

	private final WeakReference activityRef;

	ActionHandler(BookStoreBDetailAct activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BookStoreBDetailAct activity = (BookStoreBDetailAct) activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_RUNNING:
			showAction(activity, "暂停", MSG_RUNNING);
			break;
		case MSG_PROGRESS:
			showAction(activity, msg.arg1 + "%  暂停", MSG_PROGRESS);
			break;
		case MSG_REFRESH: {
			// The task's state is replayed as a state change; with no task a book on the shelf
			// is there to open, and any other keeps the buttons it was bound with.
			DownloadTask2 task = AppManager.getInstance().getDownloadManager().findTask(activity.bookId);
			if (task != null) {
				activity.onStateChanged(activity.bookId, task.getState());
			} else if (AppManager.getInstance().getBookshelf().findBook(activity.bookId) != null) {
				showAction(activity, "打开", MSG_DONE);
			}
			break; }
		case MSG_PAUSED:
			showAction(activity, "继续下载", MSG_PAUSED);
			break;
		case MSG_ERROR:
			// An error code (arg1) was already shown by the download manager; a text is shown here.
			if (msg.obj instanceof String) {
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			showAction(activity, "重新下载", MSG_ERROR);
			break;
		case MSG_DONE:
			showAction(activity, "打开", MSG_DONE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	private static void showAction(BookStoreBDetailAct activity, String text, int action) {
		activity.buyButton.setSelected(false);
		activity.buyButton.setText(text);
		activity.buyButton.setTag(Integer.valueOf(action));
	}
}
