/*
 * Handles navigation events for a WebPageView. It shows and hides the loading spinner through the
 * owner's handler, switches the title bar's fallback text, replaces failed pages with an inline
 * error page, and routes links by scheme.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageViewClient extends WebViewClient {
	final WebPageView owner;
	private final WebPageListener listener;
	private final Activity activity;
	private final String fallbackUrl;
	private final String fallbackUrlSource;
	WebPageViewClient(WebPageView owner,WebPageListener listener,Activity activity,String fallbackUrl,String fallbackUrlSource){
		this.owner=owner;
		this.listener = listener;
		this.activity = activity;
		this.fallbackUrl = fallbackUrl;
		this.fallbackUrlSource = fallbackUrlSource;
	}
	@Override
	public void onPageFinished(WebView view,String url){
		// Only http and https pages drive the spinner, so inline data pages never show it.
		if (url.startsWith("http://")||url.startsWith("https://")) owner.handler.obtainMessage(WebPageView.messageHideLoading).sendToTarget();
	}
	@Override
	public void onPageStarted(WebView view,String url,Bitmap favicon){
		if (url.startsWith("http://")||url.startsWith("https://")){
			owner.handler.obtainMessage(WebPageView.messageShowLoading).sendToTarget();
			if (fallbackUrl!=null){
				// On the fallback page the title bar's extra text is cleared; on any other page it
				// shows fallbackUrlSource, the button text passed in by WebPageView.
				if (url.equals(fallbackUrl)) owner.titleBar.text=null;
				else owner.titleBar.text = fallbackUrlSource;
				owner.titleBar.postInvalidate();
			}
		}
	}
	@Override
	public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
		owner.webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了:"+errorCode+"</title></head><body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);

		owner.loadFailed = true;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view,String url){
		// Always returns true, so the WebView never navigates on its own. Web links are loaded
		// explicitly, except that a link containing #out goes to onUrlOpen with its last #out and
		// everything after it removed. tel, mailto and geo links start activities.
		if( url.startsWith("http://")||url.startsWith("https://")){
			int index = url.lastIndexOf("#out");
			if (index>-1) {
				if (listener!=null) listener.onUrlOpen(url.substring(0, index));
			}else view.loadUrl(url);
		}else if (url.startsWith("tel:")){ //处理url跳转拨号
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			activity.startActivity(intent);
		}else if (url.startsWith("mailto:")){
			String to = url.replaceFirst("mailto:", "").trim();
			Intent intent = new Intent(Intent.ACTION_SEND); 
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			activity.startActivity(intent);
		}else if (url.startsWith("geo:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}else{
			view.loadUrl(url);
		}
		return true;
	}
}
