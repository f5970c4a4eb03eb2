package com.dorvetra.cinema.activity;

import android.widget.Toast;

import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.purchase.OnPayListener;

/**
 * The series was bought (and recorded): the buy button and the episode locks follow.
 */
class SDetailPayListener implements OnPayListener {
	final XingCinemaSDetailAct activity;

	SDetailPayListener(XingCinemaSDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onPaySuccess(CinemaInfo info) {
		Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
		activity.refreshBuyState();
	}

	@Override
	public void onPayFailed(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
