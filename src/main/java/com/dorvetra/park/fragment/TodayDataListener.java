package com.dorvetra.park.fragment;

import android.widget.Toast;

import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.util.ResourceTypes;

/**
 * A purchase started from a today card: progress goes to the home screen's dialog; on success
 * the cards are redrawn (the book now downloads); a balance too low sends the user to the
 * coin page.
 */
class TodayDataListener implements PurchaseCallback {
	final HomeTodayFragment fragment;

	TodayDataListener(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity != null)
			activity.showProgress(message);
	}

	@Override
	public void hideProgress() {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity != null)
			activity.dismissProgress();
	}

	@Override
	public void onPurchaseSuccess() {
		if (fragment.adapter != null)
			fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onInsufficientBalance() {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity != null) {
			Toast.makeText(activity, R.string.pay_insufficient, Toast.LENGTH_SHORT).show();
			ResourceTypes.startXingbi(activity);
		}
	}
}
