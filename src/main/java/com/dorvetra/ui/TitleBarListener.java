package com.dorvetra.ui;

/**
 * Title bar listener of the other screen version (LeyuanAct, InviteAct): the bar's button code
 * (0 back, 1 right button) arrives as onTitleBarClick(code).
 */
public interface TitleBarListener extends BarActionListener {
	void onTitleBarClick(int action);

	@Override
	default void onAction(int actionCode) {
		onTitleBarClick(actionCode);
	}
}
