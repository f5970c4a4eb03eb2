/*
 * Callback that MarkDialogView runs when its confirm button is clicked.
 */
package com.dorvetra.ecloud.lesson;

public interface ConfirmListener {
	void onConfirm();
}
