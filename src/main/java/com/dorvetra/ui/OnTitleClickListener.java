package com.dorvetra.ui;

/**
 * Title bar listener of the other screen version (MyDrawAct, MyRadioAct): the bar's button code
 * (0 back, 1 right button) arrives as onTitleClick(code).
 */
public interface OnTitleClickListener extends BarActionListener {
	void onTitleClick(int focusId);

	@Override
	default void onAction(int actionCode) {
		onTitleClick(actionCode);
	}
}
