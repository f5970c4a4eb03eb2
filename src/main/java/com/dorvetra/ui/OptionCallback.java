/*
 * Receives the index of a tapped button; TitleBarView sends 0 or 1.
 */
package com.dorvetra.ui;

public interface OptionCallback {
	public void onOptionSelected(int button);
}
