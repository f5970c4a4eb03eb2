package com.dorvetra.cinema.logic;

import com.dorvetra.cinema.purchase.XCineSQLiteHelper;

/**
 * Whether the user bought a store video or series (the local record of purchases).
 */
public class PurchaseUtils {
	public static boolean isPurchased(String id) {
		return XCineSQLiteHelper.isPurchased(id);
	}
}
