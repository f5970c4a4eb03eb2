/*
 * When the web view reports a load error, replaces its content with a small inline error page. The
 * error code goes into the page title, so code -2 gives a title ending in ":-2".
 */
package com.dorvetra.park.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebErrorClient extends WebViewClient {
	final VideoPlayWebActivity activity;
	
	WebErrorClient(VideoPlayWebActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了:"+ errorCode +"</title></head><body>" + 
				"<p>您正在访问错误的内容</p>"
				+ "</body><html>", "text/html; charset=UTF-8", null);
	}
	
}
