package com.dorvetra.dorvetra.activity;

import android.app.Activity;

import com.dorvetra.dorvetra.detail.ItemActionListener;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * Book row actions on the store home and on my downloaded books, as the series page's
 * SeriesBookActionListener does them: open a downloaded book, show the detail page, or download
 * under the same purchase checks. The file goes to the app's download manager.
 */
class StoreBookActionListener implements ItemActionListener {
	private final Activity activity;
	PurchaseCallback callback;

	StoreBookActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void openBook(Book book) {
		OpenBookAct.start(activity, book.getCode(), false);
	}

	@Override
	public void showDetail(Book book) {
		ResourceTypes.openDetail(activity, book);
	}

	/**
	 * A priced book not yet bought, for a user who is not a member of the book service, goes to
	 * the detail page to be paid for; any other book is fetched from the purchase endpoint.
	 */
	@Override
	public void downloadBook(Book book) {
		if (book == null) {
			return;
		}
		if (book instanceof PreviewBook) {
			if (((PreviewBook) book).getMode() == 0
					|| AppManager.getSession().hasFlag(ApiUrls.BOOK_FLAG)
					|| PaidBookCache.isPurchased(book.getCode())) {
				new PurchaseLauncher(activity, book, AppManager.getInstance(), callback)
						.startPurchaseFor(0, ((PreviewBook) book).getMode());
			} else {
				ResourceTypes.openDetail(activity, book);
			}
		} else {
			new PurchaseLauncher(activity, book, AppManager.getInstance(), callback).startPurchase(0);
		}
	}
}
