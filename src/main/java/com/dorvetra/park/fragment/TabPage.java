package com.dorvetra.park.fragment;

/**
 * A tab page of the home screen. HomeActivity keeps the page shown now as a TabPage and asks it
 * to load again when the user taps the error panel.
 */
public interface TabPage {
	/** Loads the page's content again (the tab was selected or a retry was asked for). */
	void refreshOnSelect();
}
