// Stand-in for the outside billing (payment) service the pay dialog hands an order to: no network,
// no wallet. Every order answers UNPAID unless a test has set the outcome with setOutcome.
package com.dorvetra.pay;

public final class BillingService {
	/** The service charged the order. */
	public static final int PAID = 1;
	/** The service did not charge the order (the stand-in's answer). */
	public static final int UNPAID = 0;

	private static volatile int outcome = UNPAID;

	private BillingService() {
	}

	/** For tests only: the answer later orders get. */
	public static void setOutcome(int result) {
		outcome = result;
	}

	/** Charges the order created by getOutTradeNo.php; returns PAID or UNPAID. */
	public static int pay(PayOrder order) {
		if (order == null || order.outTradeNo == null || order.outTradeNo.length() == 0) {
			return UNPAID;
		}
		return outcome;
	}
}
