package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * The series detail's UI steps: 1 loading, 2 the detail came (obj CinemaInfo), 3 it failed (obj
 * the text), 4 a toast (obj). The activity is held weakly, so late messages are dropped.
 */
class SDetailHandler extends Handler {
	static final int MSG_LOADING = 1;
	static final int MSG_LOADED = 2;
	static final int MSG_FAILED = 3;
	static final int MSG_TOAST = 4;

	private final WeakReference<XingCinemaSDetailAct> activityRef;

	SDetailHandler(XingCinemaSDetailAct activity) {
		activityRef = new WeakReference<XingCinemaSDetailAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		XingCinemaSDetailAct activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			activity.findViewById(R.id.xingcinema_detail_ll_getfailed).setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			break;
		case MSG_LOADED:
			activity.loadingView.setVisibility(View.GONE);
			CinemaInfo info = (CinemaInfo) msg.obj;
			// the series is the one asked for, whatever id the answer carried
			info.id = activity.serialId;
			activity.cinemaInfo = info;
			activity.titleText.setText(info.name);
			activity.ownerText.setText(info.owner == null ? "" : "©" + info.owner);
			activity.publishTimeText.setText(CodecUtils.format(info.publishTime));
			activity.pageCountText.setText("共" + info.count + "集");
			activity.briefText.setText(String.valueOf(info.brief) + "『点击查看详情』");
			activity.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.display(info.coverUrl, activity.coverImage, -1, true, false, 0f);
			activity.episodeAdapter.setItems(info.episodes);
			activity.refreshBuyState();
			activity.episodeList.setVisibility(View.VISIBLE);
			break;
		case MSG_FAILED:
			activity.loadingView.setVisibility(View.GONE);
			activity.showFailedMessage((String) msg.obj);
			break;
		case MSG_TOAST:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
