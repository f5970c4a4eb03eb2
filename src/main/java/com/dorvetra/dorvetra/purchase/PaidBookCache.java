/*
 * Keeps process-wide purchase state: a list of ids bought in this session and a cached account
 * access result, all of which reset clears.
 */
package com.dorvetra.dorvetra.purchase;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.AccessLevelResolver;

import java.util.ArrayList;

public class PaidBookCache {
	
	private static boolean purchased = false;
	
	private static boolean needsRefresh  = true;
	public  static ArrayList purchasedIds = new ArrayList();
	
	public static void reset() {
		purchasedIds.clear();
		purchased    = false;
		needsRefresh = true;
	}
	
	public static synchronized boolean isPurchased(String id) {
		return purchasedIds.contains(id);
	}
	
	public static synchronized void markPurchased(String id) {
		if(!purchasedIds.contains(id)) {
			purchasedIds.add(id);
		}
	}
	
	public static boolean checkPurchaseStatus() {
		// Once purchased is true it stays true until reset; status 1 also ends further resolving,
		// while any status other than 1 or 3 leaves the flag as it was.
		if(needsRefresh || !purchased) {
			int status = AccessLevelResolver.resolve(ApiClient.getInstance().getAccount());
			// status 1 stops further checks, status 3 is checked again next time
			if(status == 1) {
				purchased    = true;
				needsRefresh = false;
			}
			else
			if(status == 3) {
				purchased    = true;
			}
		}
		return purchased;
	}
}
