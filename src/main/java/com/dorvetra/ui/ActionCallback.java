package com.dorvetra.ui;

/**
 * A title bar listener (TitleBar's onAction: 0 back, 1 the right button) that is also told when
 * the user cancels what the page offered (LoadingView.attach's cancel).
 */
public interface ActionCallback extends BarActionListener {
	void onCanceled();
}
