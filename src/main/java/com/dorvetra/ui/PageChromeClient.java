/*
 * Keeps the owning layout's title bar text in step with the page's reported title, falls back to a
 * fixed placeholder when none is given, and redraws the bar.
 */
package com.dorvetra.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PageChromeClient extends WebChromeClient {
	final WebPageLayout owner;
	PageChromeClient(WebPageLayout w) {
		super(); 
		owner=w;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if(title!=null) owner.titleBar.setTitle(title);
		else owner.titleBar.setTitle("无标题");
		owner.titleBar.postInvalidate();
	}
}
