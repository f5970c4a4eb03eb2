/*
 * Routes WebView navigation. Web URLs either stay in the WebView or go to the PageListener, while
 * tel:, mailto: and geo: links start platform intents through the Activity. Page start and finish
 * post loading-indicator messages to the layout's PageHandler. A load error replaces the page with
 * an inline error document and flags the layout, so back then skips WebView history.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlWebViewClient extends WebViewClient {
	private final String homeUrl, fallbackUrl;
	private final Activity activity;
	private final PageListener listener;
	final WebPageLayout layout;
	UrlWebViewClient(WebPageLayout layout, PageListener l, Activity a, String hu, String fu) {
		super();
		this.layout=layout; listener=l; activity=a; homeUrl=hu; fallbackUrl = fu;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (url.startsWith("http://")==false) return;
		layout.handler.obtainMessage(WebPageLayout.MSG_HIDE_LOADING).sendToTarget();
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith("http://")==false) return;
		layout.handler.obtainMessage(WebPageLayout.MSG_SHOW_LOADING).sendToTarget();
		if (homeUrl!=null) {
			// Loading homeUrl clears the title bar subtitle and any other page sets it to
			// fallbackUrl; when homeUrl is null the subtitle is left alone.
			if (url.equals(homeUrl)) layout.titleBar.subtitle=null;
			else layout.titleBar.subtitle=fallbackUrl;
			layout.titleBar.postInvalidate();
		}
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The error page title carries errorCode. loadFailed makes WebPageLayout.onAction hand
		// back presses to the listener.
		layout.webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了:" + errorCode
    			+ "</title></head>" + "<body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);
		layout.loadFailed=true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent cp_intent;
		int url_end;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// A #out marker sends the URL to onUrl, with the marker and everything after it
			// removed, instead of loading it; with no listener such URLs are dropped.
			url_end = url.lastIndexOf("#out");
			if (url_end > -1) {
				if (listener != null) listener.onUrl(url.substring(0, url_end));
			} else if (url.indexOf("http://site.example/a/") > -1) {
				// The link type is the character at index 22, which follows the site prefix when
				// the URL starts with it. The id is everything from index 24, skipping one
				// separator, so the prefix plus "p/42" gives 'p' and "42".
				if (listener != null) listener.onLink(url.charAt(22), url.substring(24));
			} else view.loadUrl(url);
		} else if (url.startsWith("tel:") == true) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		} else if (url.startsWith("mailto:") == true) {
			String mailTo = url.replaceFirst("mailto:", "").trim();
			cp_intent = new Intent(Intent.ACTION_SEND);
			cp_intent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo });
			activity.startActivity(cp_intent);
		} else if (url.startsWith("geo:") == true) {
			cp_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(cp_intent);
		} else view.loadUrl(url);
		// Always returns true: every URL is handled here, whether it is loaded explicitly, handed
		// to the listener or sent to an intent.
		return true;
	}

}
