package com.dorvetra.dorvetra.purchase;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.dorvetra.model.LocalBook;

/**
 * Turns the purchase result into storage, download and UI feedback.
 */
class PurchaseHandler extends Handler {
	
	// Held until the result is handled: the launcher is made for one purchase and kept by nothing
	// else, so a weak reference let a collection drop the result (no record, no download).
	private final PurchaseLauncher launcher;
	
	PurchaseHandler(PurchaseLauncher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(launcher.callback != null) {
			// Hidden before any case so progress never stays up.
			launcher.callback.hideProgress();
		}
		switch(msg.what) {
		case 0:
			if(msg.arg1 == 200) {
				ApiResponse resp = (ApiResponse) msg.obj;
				int code         = resp.getResultCode();
				// 0 and 4006 both lead to storing and downloading, but only 0 adds the id to
				// PaidBookCache.
				if(code == 0
						|| code == 4006) {
					if(code == 0) {
						PaidBookCache.markPurchased(launcher.book.getCode());
					}
					LocalBook record = new LocalBook(launcher.book);
					// The response data is used as the download path. It is set before the insert
					// (it was set after, so the stored record had no local path).
					String path = (String) resp.getData();
					record.setLocalPath(path);
					// Inserts only when no record exists; a failed insert stops here with no
					// download and no success callback.
					if(launcher.account.findRecordId(launcher.book.getCode()) == -1
							&& !launcher.account.insert(record, true)) {
						if(launcher.context != null) {
							Toast.makeText(launcher.context,
									"数据库插入失败", Toast.LENGTH_SHORT).show();
						}
						return;
					}
					launcher.downloader.onDownloadRequested(launcher.book.getCode(),
							launcher.book.getUrl(), path, 1);
					
					if(launcher.callback != null) {
						launcher.callback.onPurchaseSuccess();
					}
				}
				else
				if(code == 2030) {
					if(launcher.callback != null) {
						launcher.callback.onInsufficientBalance();
					}
					else {
						// Without a callback a toast reports low balance.
						Toast.makeText(launcher.context, R.string.pay_insufficient,
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				if(code == 2004
						|| code == 2024) {
					Toast.makeText(launcher.context, R.string.unlogin,
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(launcher.context, resp.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			if(msg.arg1 == -1) {
				Toast.makeText(launcher.context, R.string.net_connect_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
