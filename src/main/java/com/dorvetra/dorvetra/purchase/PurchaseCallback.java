package com.dorvetra.dorvetra.purchase;

/**
 * What the screen that started a purchase is told by PurchaseLauncher and PurchaseHandler: a
 * progress message while the request runs, then success or a balance too low to pay.
 */
public interface PurchaseCallback {
	void showProgress(String message, boolean cancelable);

	void hideProgress();

	void onPurchaseSuccess();

	void onInsufficientBalance();
}
