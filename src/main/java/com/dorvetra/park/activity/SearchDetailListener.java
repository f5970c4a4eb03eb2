package com.dorvetra.park.activity;

import android.widget.Toast;

import com.dorvetra.dorvetra.data.DetailDataListener;
import com.dorvetra.park.R;
import com.dorvetra.util.ResourceTypes;

/**
 * A purchase started from a book row of the search results: the screen's progress dialog while
 * it runs; on success the rows are redrawn (the book now downloads); a balance too low sends the
 * user to the coin page.
 */
class SearchDetailListener implements DetailDataListener {
	final SearchAct act;

	SearchDetailListener(SearchAct act) {
		this.act = act;
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		if (!act.isFinishing())
			act.showProgress(message);
	}

	@Override
	public void hideProgress() {
		act.dismissProgress();
	}

	@Override
	public void onPurchaseSuccess() {
		act.resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInsufficientBalance() {
		Toast.makeText(act, R.string.pay_insufficient, Toast.LENGTH_SHORT).show();
		ResourceTypes.startXingbi(act);
	}
}
