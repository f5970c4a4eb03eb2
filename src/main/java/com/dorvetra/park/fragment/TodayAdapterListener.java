package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.Intent;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.park.model.ActivityItem;
import com.dorvetra.park.ui.TodayItemListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * Taps on the today cards: each item opens its own page; a book card's button downloads (buys)
 * the book or opens it once downloaded.
 */
class TodayAdapterListener implements TodayItemListener {
	final HomeTodayFragment fragment;

	TodayAdapterListener(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	/** The today header: the feed is loaded again. */
	@Override
	public void onTodayClick() {
		fragment.refresh();
	}

	@Override
	public void onCinemaClick(CinemaVideoItem video) {
		ResourceTypes.openDetail(fragment.getActivity(), video);
	}

	@Override
	public void onParkItemClick(ActivityItem activityItem) {
		ResourceTypes.openDetail(fragment.getActivity(), activityItem);
	}

	@Override
	public void onBookClick(PreviewBook book) {
		ResourceTypes.openDetail(fragment.getActivity(), book);
	}

	/**
	 * A web address opens in WebAct. The picture-audio card hands its item's code here instead of
	 * an address; that code opens the picture-audio book.
	 */
	@Override
	public void onUrlClick(String url) {
		Activity activity = fragment.getActivity();
		if (activity == null || url == null)
			return;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			Intent intent = new Intent(activity, WebAct.class);
			intent.putExtra("url", url);
			intent.putExtra("jsEnabled", true);
			activity.startActivity(intent);
		} else {
			MediaItem item = ResourceTypes.createItem(ResourceTypes.TYPE_PICTURE_BOOK, true);
			item.setCode(url);
			ResourceTypes.openDetail(activity, item);
		}
	}

	/**
	 * A downloaded book (category 4: the card's tap and its 立即打开) opens in the reader.
	 */
	@Override
	public void onBookAdd(PreviewBook book) {
		Activity activity = fragment.getActivity();
		if (activity == null || book == null)
			return;
		OpenBookAct.start(activity, book.getCode(), false);
	}

	/**
	 * A book not downloaded (category -1: the card's 立即下载) is bought (or, when already bought
	 * or free, downloaded), as the series page does: only a free book, a session with the book
	 * flag or a book already paid for starts the purchase here; any other book opens its detail
	 * page, where it is paid for.
	 */
	@Override
	public void onBookRemove(PreviewBook book) {
		Activity activity = fragment.getActivity();
		if (activity == null || book == null)
			return;
		if (book.getMode() == 0 || AppManager.getSession().hasFlag(ApiUrls.BOOK_FLAG)
				|| PaidBookCache.isPurchased(book.getCode())) {
			new PurchaseLauncher(activity, book, AppManager.getInstance(), fragment.dataListener)
					.startPurchaseFor(0, book.getMode());
		} else {
			ResourceTypes.openDetail(activity, book);
		}
	}
}
