/*
 * Receives the integer action id picked in a view such as HomeView.
 */
package com.dorvetra.ui;

public interface OnActionListener{

	public void onActionSelected(int actionId);
}
