/*
 * Forwards a tap on a LoadingView's error panel to that view's RetryListener.onRetry().
 */
package com.dorvetra.park.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final LoadingView loadingView;

    RetryClickListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View v) {
        this.loadingView.retryListener.onRetry();
    }
}
