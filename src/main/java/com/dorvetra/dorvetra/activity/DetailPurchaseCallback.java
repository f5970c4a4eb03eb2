package com.dorvetra.dorvetra.activity;

import android.widget.Toast;

import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.park.R;
import com.dorvetra.util.ResourceTypes;

/**
 * A purchase from the detail page: a progress dialog while it runs; after success the panel
 * shows the bought state (the download then reports through the panel); a balance too low sends
 * the user to the coin page.
 */
class DetailPurchaseCallback implements PurchaseCallback {
	final DorveTraDetailActivity activity;

	DetailPurchaseCallback(DorveTraDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		activity.showProgress(message, cancelable);
	}

	@Override
	public void hideProgress() {
		activity.dismissProgress();
	}

	@Override
	public void onPurchaseSuccess() {
		if (activity.book != null) {
			activity.detailView.refreshActionState();
		}
	}

	@Override
	public void onInsufficientBalance() {
		Toast.makeText(activity, R.string.pay_insufficient, Toast.LENGTH_SHORT).show();
		ResourceTypes.startXingbi(activity);
	}
}
