/*
 * Routes item taps from the series screen. Opening a book starts the reader in a new task, and
 * showing details goes to the detail page. Downloading starts a purchase through PurchaseLauncher,
 * with the activity as context and download callback and its purchaseCallback for progress.
 */
package com.dorvetra.dorvetra.activity;

import android.content.Intent;

import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.dorvetra.detail.ItemActionListener;

class SeriesBookActionListener implements ItemActionListener {
	
	final DorveTraSeriesActivity activity;
	
	SeriesBookActionListener(DorveTraSeriesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void openBook(Book book) {
		Intent intent = new Intent(activity, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.BOOK_ID", book.getCode());
		intent.putExtra("com.dorvetra.park.TO_STORE", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	@Override
	public void showDetail(Book book) {
		ResourceTypes.openDetail(activity, book);
	}
	
	@Override
	public void downloadBook(Book book) {
		if(book != null) {
			if(book instanceof PreviewBook) {
				// A preview book is bought straight away when its mode is 0, the session carries
				// the book flag, or its id is already in PaidBookCache; any other preview opens
				// its detail page instead. Null books are ignored.
				if(((PreviewBook) book).getMode() == 0
						|| AppManager.getSession().hasFlag(ApiUrls.BOOK_FLAG)
						|| PaidBookCache.isPurchased(book.getCode())) {
					new PurchaseLauncher(activity, book, activity, activity.purchaseCallback)
							.startPurchaseFor(0, ((PreviewBook) book).getMode());
				}
				else {
					ResourceTypes.openDetail(activity, book);
				}
			}
			else {
				new PurchaseLauncher(activity, book, activity, activity.purchaseCallback)
						.startPurchase(0);
			}
		}
	}
}
