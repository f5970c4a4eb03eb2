package com.dorvetra.park.activity;

import android.widget.Toast;

import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.park.R;
import com.dorvetra.util.ResourceTypes;

/**
 * A purchase from the older book detail page (BookStoreBDetailAct): its progress dialog while
 * the request runs; on success the page's buttons are read again (MSG_REFRESH); a balance too low
 * sends the user to the coin page.
 */
class BookDownloadListener implements PurchaseCallback {
	final BookStoreBDetailAct activity;

	BookDownloadListener(BookStoreBDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		BookStoreBDetailAct.showProgress(activity, message, true);
	}

	@Override
	public void hideProgress() {
		activity.hideProgress();
	}

	@Override
	public void onPurchaseSuccess() {
		activity.actionHandler.sendEmptyMessage(ActionHandler.MSG_REFRESH);
	}

	@Override
	public void onInsufficientBalance() {
		Toast.makeText(activity, R.string.pay_insufficient, Toast.LENGTH_SHORT).show();
		ResourceTypes.startXingbi(activity);
	}
}
