/*
 * Callbacks for TitleBar taps on search, on option text or a download icon, and on back.
 */
package com.dorvetra.park.ui;

public abstract interface TitleBarListener {
    public abstract void onSearchClick();
    public abstract void onOptionClick();
    public abstract void onBackClick();
}
