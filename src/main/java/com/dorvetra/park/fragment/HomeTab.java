package com.dorvetra.park.fragment;

/**
 * A home tab page whose reload is called refresh(); it is a TabPage whose refreshOnSelect is
 * that reload.
 */
public interface HomeTab extends TabPage {
	void refresh();

	@Override
	default void refreshOnSelect() {
		refresh();
	}
}
