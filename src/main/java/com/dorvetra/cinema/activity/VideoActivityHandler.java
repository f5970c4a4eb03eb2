/*
 * Applies updates to MyVideoActivity's views on the handler's thread, chosen by message code. The
 * activity is held only weakly, so a message that arrives after it is gone is just passed on. The
 * codes start at 1 and differ from SeriesDetailHandler's.
 */
package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class VideoActivityHandler extends Handler {
    protected static final int MSG_RESET_VIEWS = 1;
    protected static final int MSG_SHOW_ERROR = 2;
    protected static final int MSG_SHOW_LIST = 3;
    
	private WeakReference activityRef;

	public VideoActivityHandler(MyVideoActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message item) {
		MyVideoActivity activity = (MyVideoActivity) activityRef.get();
		if (activity == null) {
			super.handleMessage(item);
			return;
		}
        switch (item.what) {
        case MSG_RESET_VIEWS:
            // reset views
            activity.menuLayout.removeAllViews();
            activity.videoListView.setAdapter(null); // clear list
            activity.stateView.showLoading(null);
            break;
        case MSG_SHOW_ERROR:
            // The payload is cast to String, so senders must pass a String or null.
            activity.stateView.showError((String) item.obj);
        	break;
        case MSG_SHOW_LIST:
            // show items
            if (activity.seriesMap.size() > 0) {
                activity.tagMenu.setTags(
                        activity.seriesMap.keySet(), 0);
                // setTags only marks tab 0: its items go into the list as a tap on it would.
                new MyVideoTagSelectListener(activity).onTagSelected(0);
                if (activity.seriesMap.size() > 1) {
                    activity.menuLayout.addView(activity.tagMenu);
                }
                activity.listLoader.getFooter().setState(false, "更多精彩，点击进入『晴空剧场』看看吧~");
            } else {
                activity.listLoader.getFooter().setState(false, "没有内容哦,点击进入『晴空剧场』看看吧~");
                // With no series the loader's data is cleared, so the list holds no items and
                // shows only the empty-state footer text.
                activity.listLoader.setData(null, -1, null, null);
            }
            activity.videoListView.setAdapter(activity.listLoader);
            // end loading
            activity.stateView.stopLoading();
            break;
        default:
        }
        super.handleMessage(item);
	}
}
