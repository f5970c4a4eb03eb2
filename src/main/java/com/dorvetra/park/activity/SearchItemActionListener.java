package com.dorvetra.park.activity;

import android.content.Intent;

import com.dorvetra.dorvetra.detail.ItemActionListener;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * A book row of the search results: open it in the reader, show its detail page, or buy it
 * (under the store's purchase checks, as the series screen does).
 */
class SearchItemActionListener implements ItemActionListener {
	final SearchAct act;

	SearchItemActionListener(SearchAct act) {
		this.act = act;
	}

	@Override
	public void openBook(Book book) {
		Intent intent = new Intent(act, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.BOOK_ID", book.getCode());
		intent.putExtra("com.dorvetra.park.TO_STORE", false);
		act.startActivity(intent);
	}

	@Override
	public void showDetail(Book book) {
		ResourceTypes.openDetail(act, book);
	}

	@Override
	public void downloadBook(Book book) {
		if (book instanceof PreviewBook) {
			// a book not free to fetch (mode > 0) is bought from its detail page unless the
			// session or the paid cache says it may be fetched
			if (((PreviewBook) book).getMode() == 0
					|| AppManager.getSession().hasFlag(ApiUrls.BOOK_FLAG)
					|| PaidBookCache.isPurchased(book.getCode())) {
				new PurchaseLauncher(act, book, act, act.detailListener).startPurchaseFor(0, ((PreviewBook) book).getMode());
			} else {
				ResourceTypes.openDetail(act, book);
			}
		} else if (book != null) {
			new PurchaseLauncher(act, book, act, act.detailListener).startPurchase(0);
		}
	}
}
