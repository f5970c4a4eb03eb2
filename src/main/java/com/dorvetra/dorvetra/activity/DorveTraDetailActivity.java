package com.dorvetra.dorvetra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.dorvetra.detail.BookDetailView;
import com.dorvetra.dorvetra.detail.DetailListener;
import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ShareLink;

/**
 * Book detail page: BookDetailView as a dimmed panel over the screen below (the manifest gives
 * this screen a translucent theme). The book is loaded by DetailLoadTask; the panel's buttons
 * come back through DetailListener and buy, download, share or open it.
 */
public class DorveTraDetailActivity extends BaseActivity implements DetailListener, DownloadCallback {
	public static final String EXTRA_BOOKID = "com.dorvetra.dorvetra.activity.DorveTraDetailActivity.INTENT_BOOKID";
	/**
	 * The third argument of start; every caller passes false and this screen does not read it.
	 */
	public static final String EXTRA_FLAG = "com.dorvetra.dorvetra.activity.DorveTraDetailActivity.INTENT_FLAG";

	String bookId;
	BookDetailView detailView;
	PreviewBook book;
	DetailHandler handler = new DetailHandler(this);
	PurchaseCallback purchaseCallback = new DetailPurchaseCallback(this);
	private ProgressDialog progressDialog;

	/**
	 * A context that is not an Activity has no task to start into, so the intent gets
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void start(Context context, String bookId, boolean flag) {
		Intent intent = new Intent(context, DorveTraDetailActivity.class);
		intent.putExtra(EXTRA_BOOKID, bookId);
		intent.putExtra(EXTRA_FLAG, flag);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public String getPageName() {
		return "星宝书-内容介绍";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookId = getIntent().getStringExtra(EXTRA_BOOKID);
		detailView = new BookDetailView(this, AppManager.getScale(this), this);
		setContentView(detailView);
		// Held weakly by the manager; removed again in onDestroy.
		AppManager.getInstance().getDownloadManager().addListener(detailView);
		loadBook(150);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().getDownloadManager().removeListener(detailView);
		dismissProgress();
		super.onDestroy();
	}

	/** Shows the spinner and loads the book off the UI thread after delayMillis. */
	void loadBook(int delayMillis) {
		detailView.showLoading();
		DisplayProvider.EXECUTOR.execute(new DetailLoadTask(this, bookId, delayMillis));
	}

	void showProgress(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The error panel was tapped: load again. */
	@Override
	public void onActionClick() {
		loadBook(0);
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onShare(PreviewBook book) {
		StringBuilder text = new StringBuilder(String.valueOf(book.getUrl())).append("(星宝书)")
				.append("\n").append(book.getThumbUrl());
		ShareLink link = new ShareLink(book.getType(), book.getCode(), book.getUrl(), text.toString(),
				book.buildImagePath(false));
		SNSShareActivity.start(this, link, null);
	}

	/**
	 * Only a member of the book service downloads a priced book this way; anyone else is sent to
	 * the membership page.
	 */
	@Override
	public void onVipDownload(PreviewBook book) {
		if (AppManager.getSession().hasFlag(ApiUrls.BOOK_FLAG)) {
			new PurchaseLauncher(this, book, this, purchaseCallback).startPurchaseFor(0, book.getMode());
		} else {
			VIPAct.start(this);
		}
	}

	/** Buys the book with coins; the server charges them and answers with PurchaseHandler's codes. */
	@Override
	public void onGoldExchange(PreviewBook book) {
		new PurchaseLauncher(this, book, this, purchaseCallback).startPurchase(0);
	}

	/** A free or already bought book: the server answers 0 or 4006 with the file's address. */
	@Override
	public void onDownload(PreviewBook book) {
		new PurchaseLauncher(this, book, this, purchaseCallback).startPurchaseFor(0, book.getMode());
	}

	@Override
	public void onOpen(PreviewBook book) {
		OpenBookAct.start(this, book.getCode(), false);
	}

	/** PurchaseHandler hands the bought book's file here; the app's download manager fetches it. */
	@Override
	public void onDownloadRequested(String id, String name, String saveUrl, int type) {
		AppManager.getInstance().onDownloadRequested(id, name, saveUrl, type);
	}
}
