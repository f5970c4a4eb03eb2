/*
 * Callbacks through which a web page layout reports navigation events and actions.
 */
package com.dorvetra.ui;

public interface PageListener {
    void onBack();
    void onLink(char type, String id);
    void onButton(int id);
    void onUrl(String url);
}
