package com.dorvetra.cinema.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.cinema.adapter.VideoCallback;
import com.dorvetra.cinema.logic.PurchaseUtils;
import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.model.VideoInfo;
import com.dorvetra.cinema.purchase.OnPayListener;
import com.dorvetra.cinema.purchase.XCineConfirmPay;
import com.dorvetra.ting.model.UserRights;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserPrefs;

/**
 * A store video was tapped: it plays when it is free, bought or the user is a member; otherwise
 * the user is asked to buy it first, and it plays once the purchase went through.
 */
class StoreVideoCallback implements VideoCallback, OnPayListener {
	final XingCinemaStoreActivity activity;
	private VideoInfo pending;

	StoreVideoCallback(XingCinemaStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoClick(VideoInfo video) {
		if (video.price <= 0 || PurchaseUtils.isPurchased(video.id) || isMember()) {
			play(activity, video);
		} else {
			pending = video;
			CinemaInfo info = new CinemaInfo();
			info.id = video.id;
			info.name = video.title;
			info.price = video.price;
			new XCineConfirmPay(activity, info, this).show(0);
		}
	}

	@Override
	public void onPaySuccess(CinemaInfo info) {
		Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
		activity.videoAdapter.notifyDataSetChanged();
		if (pending != null && pending.id.equals(info.id))
			play(activity, pending);
		pending = null;
	}

	@Override
	public void onPayFailed(String message) {
		pending = null;
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	static boolean isMember() {
		UserPrefs session = AppManager.getSession();
		return session != null && session.isMember(UserRights.MEMBER);
	}

	/** Plays a store video: a web page in the web player, a stream in the stream player. */
	static void play(Activity activity, VideoInfo video) {
		Intent intent;
		if (video.web) {
			intent = new Intent(activity, XingCinemaYouKuAct.class);
			intent.putExtra("url", video.url);
		} else {
			intent = new Intent(activity, XingCinemaXBAct.class);
			intent.putExtra("com.dorvetra.cinema.activity.INTENT_URL", video.url);
			intent.putExtra("com.dorvetra.cinema.activity.INTENT_NAME", video.title);
		}
		intent.putExtra("com.dorvetra.cinema.activity.INTENT_ID", video.id);
		activity.startActivity(intent);
	}
}
