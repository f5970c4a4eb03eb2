package com.dorvetra.park.activity;

/**
 * An order the web page asked WebAct to pay (JS pay): fee in fen, goods id in period,
 * payChannel holds the page to show after paying.
 */
class PayRequest {
	final WebAct activity;
	String body, callbackUrl, orderNo, payChannel;
	int count, period, type, fee;

	PayRequest(WebAct activity) {
		this.activity = activity;
	}
}
