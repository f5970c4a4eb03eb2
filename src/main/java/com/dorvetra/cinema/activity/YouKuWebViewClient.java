package com.dorvetra.cinema.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Replaces a page that failed to load in XingCinemaYouKuAct with a short error page that shows the
 * error code.
 */
class YouKuWebViewClient extends WebViewClient {
	final XingCinemaYouKuAct activity;

	YouKuWebViewClient(XingCinemaYouKuAct activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了:" + errorCode
				+ "</title></head><body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);
	}
}
