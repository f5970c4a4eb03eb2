package com.dorvetra.ui;

/**
 * Title bar listener of the other screen version: the bar's button code (0 back, 1 right button)
 * arrives as overrideTransition(code).
 */
public interface TitleActionListener extends BarActionListener {
	void overrideTransition(int backTransition);

	@Override
	default void onAction(int actionCode) {
		overrideTransition(actionCode);
	}
}
