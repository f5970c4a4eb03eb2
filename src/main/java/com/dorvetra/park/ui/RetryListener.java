/*
 * Callback run when the user taps a LoadingView's error panel.
 */
package com.dorvetra.park.ui;

public abstract interface RetryListener {
    public abstract void onRetry();
}
