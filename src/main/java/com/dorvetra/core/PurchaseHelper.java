package com.dorvetra.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

/**
 * Buying a book or story of a series. A book is opened through OpenBookAct with TO_STORE set,
 * which opens it when the account owns it and otherwise shows its store page, where it is bought.
 * A story is bought here for its price in coins: the server's answer 0 (bought) or 4006 (already
 * owned) records it as bought; 2030 is a short balance, anything else the server's message.
 */
public class PurchaseHelper {

	public static void showPurchase(final Activity activity, final BookInfo bookInfo) {
		if (bookInfo == null) {
			return;
		}
		if (bookInfo instanceof StoryInfo) {
			final int price = ((StoryInfo) bookInfo).getPrice();
			new AlertDialog.Builder(activity).setTitle("购买故事")
					.setMessage("『" + bookInfo.getName() + "』 " + price + "星币")
					.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DisplayProvider.EXECUTOR.execute(new Runnable() {
								@Override
								public void run() {
									buyStory(activity, bookInfo.getId(), price);
								}
							});
						}
					}).setNegativeButton("取消", null).show();
			return;
		}
		Intent intent = new Intent(activity, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.BOOK_ID", bookInfo.getId());
		intent.putExtra("com.dorvetra.park.TO_STORE", true);
		activity.startActivity(intent);
	}

	private static void buyStory(final Activity activity, String id, int price) {
		ApiResponse r = DataLoader.purchase(id, 0, price);
		final String text;
		if (r == null) {
			text = "网络连接失败，请检查网络";
		} else if (r.getResultCode() == 0 || r.getResultCode() == 4006) {
			PaidBookCache.markPurchased(id);
			text = "购买成功";
		} else if (r.getResultCode() == 2030) {
			text = "星币余额不足";
		} else {
			text = r.getMessage() != null ? r.getMessage() : "购买失败";
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
