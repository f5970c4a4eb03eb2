package com.dorvetra.pay;

/**
 * Hears the steps of one payment started by RechargeDialogs.pay. All methods run on the main
 * thread. onCreatingOrder comes first; onComplete comes after the order step and before the one
 * outcome (onLoginRequired, onOrderFailed, onPaySuccess or onPayFailed).
 */
public abstract class PayCallback {

	/** The account has no user id, or the server asked for a sign-in (2004). */
	public abstract void onLoginRequired();

	/** The order could not be created; message says why. */
	public abstract void onOrderFailed(String message);

	/** The billing service reported the order paid. */
	public abstract void onPaySuccess(String title, String message, String returnURL);

	/** The order request is about to be sent. */
	public abstract void onCreatingOrder();

	/** The billing service did not take the payment; message says why. */
	public abstract void onPayFailed(String message);

	/** The order step has finished (progress can be closed). */
	public abstract void onComplete();
}
