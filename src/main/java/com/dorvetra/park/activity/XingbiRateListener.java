package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.util.AppManager;

/**
 * "确定" on the rating prompt: marks the rating as started (comment stamp 1, read back in
 * XingbiAct.onResume to claim the reward) and opens the app's page in the market.
 */
class XingbiRateListener implements View.OnClickListener {
	final XingbiAct activity;
	private final PromptOverlay dialog;

	XingbiRateListener(XingbiAct activity, PromptOverlay dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.removeOverlay();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(intent);
			AppManager.getInstance().saveCommentStamp(1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有安装有效的应用商店哦~", Toast.LENGTH_SHORT).show();
		}
	}
}
