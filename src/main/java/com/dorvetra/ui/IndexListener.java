/*
 * Receives the new item index whenever a tap on MenuBarView changes the selection.
 */
package com.dorvetra.ui;

public interface IndexListener {
    void onIndexChanged(int newIndex);
}
