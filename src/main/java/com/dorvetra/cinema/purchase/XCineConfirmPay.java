package com.dorvetra.cinema.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.base.util.NumberFormatter;

import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

/**
 * Asks the user to confirm buying a store series (or video) at its price, then buys it from the
 * server. Only the server's answer 0 (bought) or 4006 (already owned) records it as bought and
 * reports success; 2030 is a short balance, 2004/2024 a missing login, anything else the server's
 * message.
 */
public class XCineConfirmPay implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final CinemaInfo info;
	private final OnPayListener listener;
	private int payType;
	private ProgressDialog progress;

	public XCineConfirmPay(Activity activity, CinemaInfo info, OnPayListener listener) {
		this.activity = activity;
		this.info = info;
		this.listener = listener;
	}

	/** Shows the confirmation; payType is sent with the purchase (0: the user's coins). */
	public void show(int payType) {
		this.payType = payType;
		new AlertDialog.Builder(activity)
				.setTitle("购买剧集")
				.setMessage("『" + info.name + "』 ￥" + NumberFormatter.formatPrice(info.price))
				.setPositiveButton("确认购买", this)
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		progress = ProgressDialog.show(activity, null, "正在购买…", true, false);
		DisplayProvider.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ApiResponse r = DataLoader.purchase(info.id, payType, info.price);
				final String failure;
				if (r == null) {
					failure = "网络连接失败，请检查网络";
				} else if (r.getResultCode() == 0 || r.getResultCode() == 4006) {
					XCineSQLiteHelper.markPurchased(info.id);
					failure = null;
				} else if (r.getResultCode() == 2030) {
					failure = "星币余额不足";
				} else if (r.getResultCode() == 2004 || r.getResultCode() == 2024) {
					failure = "您还没有登录，请先登录";
				} else {
					failure = r.getMessage() != null ? r.getMessage() : "购买失败";
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null && progress.isShowing())
							progress.dismiss();
						if (failure == null)
							listener.onPaySuccess(info);
						else
							listener.onPayFailed(failure);
					}
				});
			}
		});
	}
}
