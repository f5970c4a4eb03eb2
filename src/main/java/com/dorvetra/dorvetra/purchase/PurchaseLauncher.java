/*
 * Starts one book purchase. It shows progress through the callback and runs a PurchaseRequest on
 * the shared executor. The PurchaseHandler it owns then gets the result, records the book in the
 * tracker's store and asks the downloader to fetch it.
 */
package com.dorvetra.dorvetra.purchase;

import android.content.Context;
import android.os.Handler;

import com.dorvetra.park.R;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.dorvetra.model.Book;

public class PurchaseLauncher {
	
	private final static int MSG_PURCHASE = 0;
	
	public Context     context;
	public Book        book;
	DownloadStore      account;
	DownloadCallback   downloader;
	PurchaseCallback   callback;
	
	/**
	 * PurchaseHandler uses the no-argument Handler constructor, so it binds to the looper of the
	 * thread creating the launcher and results come back on that thread.
	 */
	Handler handler = new PurchaseHandler(this);
	
	public PurchaseLauncher(Context context, Book book, DownloadCallback downloader, PurchaseCallback callback) {
		this.context    = context;
		this.book       = book;
		this.downloader = downloader;
		this.callback   = callback;
		account         = AppManager.getInstance().getTracker();
	}
	
	public void startPurchase(int coinType) {
		startPurchaseFor(coinType, 0);
	}
	
	public void startPurchaseFor(int coinType, int mode) {
		if(callback != null) {
			callback.showProgress(context.getString(R.string.pay_doing), false);
		}
		DisplayProvider.EXECUTOR.execute(new PurchaseRequest(this, coinType, mode));
	}
}
