package com.dorvetra.ui;

/**
 * Title bar listener of the other screen version (WinMemberAct): the bar's button code (0 back,
 * 1 right button) arrives as onDialogButton(code).
 */
public interface DialogListener extends BarActionListener {
	void onDialogButton(int buttonIndex);

	@Override
	default void onAction(int actionCode) {
		onDialogButton(actionCode);
	}
}
