package com.dorvetra.park.fragment;

/**
 * A home tab page of the older home screen whose reload is called refresh(): the same as HomeTab.
 */
public interface Refreshable extends HomeTab {
}
