package com.dorvetra.core;

import android.app.Activity;
import android.content.Intent;

import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.model.book.BookInfo;

/**
 * Buying a book or story of a series: it is opened through OpenBookAct with TO_STORE set, which
 * opens it when the account owns it and otherwise shows its store page, where it is bought.
 */
public class PurchaseHelper {

	public static void showPurchase(Activity activity, BookInfo bookInfo) {
		if (bookInfo == null) {
			return;
		}
		Intent intent = new Intent(activity, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.BOOK_ID", bookInfo.getId());
		intent.putExtra("com.dorvetra.park.TO_STORE", true);
		activity.startActivity(intent);
	}
}
