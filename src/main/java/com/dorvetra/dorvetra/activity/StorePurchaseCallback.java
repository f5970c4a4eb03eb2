package com.dorvetra.dorvetra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.park.R;
import com.dorvetra.util.ResourceTypes;

/**
 * A purchase started from a list of books: a progress dialog while it runs; on success the rows
 * are redrawn (the book now downloads); a balance too low sends the user to the coin page.
 */
class StorePurchaseCallback implements PurchaseCallback {
	private final Activity activity;
	private final BaseAdapter adapter;
	private ProgressDialog progressDialog;

	StorePurchaseCallback(Activity activity, BaseAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		if (activity.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPurchaseSuccess() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onInsufficientBalance() {
		Toast.makeText(activity, R.string.pay_insufficient, Toast.LENGTH_SHORT).show();
		ResourceTypes.startXingbi(activity);
	}
}
