/*
 * Applies updates to the series detail screen on the handler's thread, chosen by message code.
 * CollectionLoadTask fills the activity's detail field and then posts MSG_SHOW_DETAIL or an error
 * code, while the favorite callbacks post MSG_SHOW_TOAST. The activity is held through a weak
 * reference, so the handler itself does not keep a closed screen in memory, and a message that
 * arrives after the activity is gone is just passed on.
 */
package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.util.ImageLoader;

import java.lang.ref.WeakReference;

class SeriesDetailHandler extends Handler {
    protected static final int MSG_RESET_LIST = 0;
    protected static final int MSG_SHOW_DETAIL = 1;
    protected static final int MSG_SHOW_ERROR = 2;
    protected static final int MSG_SHOW_NETWORK_ERROR = 3;
    protected static final int MSG_SHOW_TOAST = 4;
	
	private WeakReference activityRef;
	
	SeriesDetailHandler(XingVideoSeriesDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message item) {
		XingVideoSeriesDetailActivity activity = (XingVideoSeriesDetailActivity) activityRef.get();
		if (activity == null) {
			super.handleMessage(item);
			return;
		}
        switch (item.what) {
        case MSG_RESET_LIST:
            // clear list
            activity.listView.setAdapter(null);
            activity.listView.setVisibility(View.GONE);
            activity.stateView.showLoading(null);
            break;
        case MSG_SHOW_DETAIL:
            // show detail
            if (activity.detail != null) {
                activity.stateView.stopLoading();
                activity.ownerText.setText(activity.detail.getCoverUrl() == null ? "" : "©"
                        + activity.detail.getCoverUrl());
                activity.publishTimeText
                        .setText(CodecUtils.format(activity.detail
                                .getLastModified()));
                // String.valueOf turns a null thumb URL into the text "null", and a fixed suffix
                // is appended.
                activity.briefText
                        .setText(new StringBuilder(String
                        		.valueOf(activity.detail.getThumbUrl()))
                                .append("『点击查看详情』").toString());
                activity.titleBar.setTitle(activity.detail.getUrl());
                activity.publishCountText
                        .setText(CodecUtils.format(activity.detail.getStatus()));
                activity.titleText.setText(activity.detail.getUrl());
                activity.coverImage
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.load(
                		activity.detail.buildImagePath(true),
                		activity.coverImage, -1,
                        true, false, 0.0f);
                // show list
                activity.listView
                        .setVisibility(View.VISIBLE);
                
                // The footer is reset and the items are set before the adapter is attached, so the
                // list's first draw uses the new children.
                activity.adapter.getFooterView().setState(false, null);
                activity.adapter.setItems(activity.detail.getChildren());
                activity.listView.setAdapter(activity.adapter);

                // Only a String payload is shown; CollectionLoadTask sends one when the response
                // level asked for a recheck.
                if (item.obj != null && item.obj instanceof String) {
                	Toast.makeText(activity, (String) item.obj, Toast.LENGTH_SHORT)
                    .show();
                }
            } else {
            	activity.stateView.showError("!-_-加载失败：数据为空,轻触屏幕重试！");
            }
            break;
        // The payload is concatenated into the text, so a null message reads as "null" inside it.
        case MSG_SHOW_ERROR:
            // show error
        	activity.stateView.showError("!-_-加载失败："
                    + item.obj + ",轻触屏幕重试！");
            break;
        case MSG_SHOW_NETWORK_ERROR:
            // show network error
        	activity.stateView
                    .showError("!-_-由于网络原因加载失败，请检查网络后重试！");
            break;
        case MSG_SHOW_TOAST:
            // arg1 is passed straight to Toast as the duration, so senders must use a Toast length
            // constant.
            if (item.obj != null && item.obj instanceof String) {
	            Toast.makeText(
	            		activity,
	            		(String) item.obj,
	                    item.arg1).show();
            }
        	break;
        default:
        }
        super.handleMessage(item);
	}
}
