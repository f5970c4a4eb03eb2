package com.dorvetra.dorvetra.detail;

import com.dorvetra.dorvetra.model.PreviewBook;

/**
 * What BookDetailView asks its screen to do.
 */
public interface DetailListener {
	/**
	 * The retry/action area was tapped (after a failed load).
	 */
	void onActionClick();

	void onClose();

	void onShare(PreviewBook book);

	/**
	 * "会员下载": the screen must check membership before buying.
	 */
	void onVipDownload(PreviewBook book);

	/**
	 * "N星币兑换": buy with coins.
	 */
	void onGoldExchange(PreviewBook book);

	/**
	 * Free or already bought: download.
	 */
	void onDownload(PreviewBook book);

	void onOpen(PreviewBook book);
}
