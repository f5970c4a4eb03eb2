package com.dorvetra.cinema.purchase;

import com.dorvetra.cinema.model.CinemaInfo;

/**
 * Told on the UI thread how a store purchase ended.
 */
public interface OnPayListener {
	/** The server confirmed the purchase of info (already recorded as bought). */
	void onPaySuccess(CinemaInfo info);

	void onPayFailed(String message);
}
