/*
 * Copies each title the WebView reports into the owner's title bar, using a fixed placeholder when
 * the title is null. It requests a redraw through postInvalidate, which works from any thread.
 */
package com.dorvetra.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPageChromeClient extends WebChromeClient {
	final WebPageView owner;
	WebPageChromeClient(WebPageView owner){
		this.owner=owner;
	}
	@Override
	public void onProgressChanged(WebView view,int newProgress){
		super.onProgressChanged(view, newProgress);
	}
	@Override
	public void onReceivedTitle(WebView view,String title){
		super.onReceivedTitle(view, title);
		if (title!=null) {
			owner.titleBar.setTitle(title);	//使用网页的标题
		} else {
			owner.titleBar.setTitle("无标题");
		}
		owner.titleBar.postInvalidate();
	}
}
