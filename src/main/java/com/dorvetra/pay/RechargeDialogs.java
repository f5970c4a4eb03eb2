package com.dorvetra.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

/**
 * The pay dialog (also known to the screens as DialogUtil.showPayDialog / showPurchaseDialog):
 * shows what is bought and its price; on confirm it creates the order on the server
 * (getOutTradeNo.php) and hands it to the billing service, reporting each step to the callback
 * on the main thread.
 */
public final class RechargeDialogs {

	private RechargeDialogs() {
	}

	/** Same as the uid form, for the account record. */
	public static void pay(Activity activity, BabyProfile account, String title, String description, float price,
			int type, PayCallback callback, int memberId, String goodsId, String addr) {
		pay(activity, account == null ? 0 : account.getUid(), title, description, price, type, callback, memberId,
				goodsId, addr);
	}

	/**
	 * price is in yuan; type 0 recharge, 1 / 3 the 12-month / 1-month membership; memberId the
	 * membership or goods number (-1 none). A user id of 0 asks for a sign-in instead.
	 */
	public static void pay(final Activity activity, final long userId, String title, String description,
			final float price, final int type, final PayCallback callback, final int memberId, final String goodsId,
			final String addr) {
		if (userId == 0) {
			callback.onLoginRequired();
			return;
		}
		StringBuilder message = new StringBuilder();
		if (description != null) message.append(description);
		if (message.indexOf("金额：") < 0)
			message.append(message.length() > 0 ? "\n" : "").append("金额：").append(String.format("%.2f", price)).append("元");
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message.toString())
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startOrder(new PayOrder(userId, price, type, memberId, goodsId, addr), callback);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** Runs the order and the payment off the main thread; callbacks come back on it. */
	static void startOrder(final PayOrder order, final PayCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		callback.onCreatingOrder();
		DisplayProvider.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final ApiResponse resp = ApiClient.getInstance().getOutTradeNo(order);
				final int paid = resp != null && resp.getCode() == 0 ? BillingService.pay(order) : BillingService.UNPAID;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onComplete();
						if (resp == null) {
							callback.onOrderFailed("由于网络原因未能创建订单，请稍后再试！");
						} else if (resp.getCode() == 2004) {
							callback.onLoginRequired();
						} else if (resp.getCode() != 0) {
							callback.onOrderFailed(resp.getMessage());
						} else if (paid == BillingService.PAID) {
							callback.onPaySuccess("支付成功", "订单" + order.outTradeNo + "已支付成功！", null);
						} else {
							callback.onPayFailed("订单" + order.outTradeNo + "未支付。");
						}
					}
				});
			}
		});
	}
}
