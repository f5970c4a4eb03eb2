package com.dorvetra.dorvetra.activity;

import android.app.Activity;

import com.dorvetra.dorvetra.detail.BookItemView;
import com.dorvetra.dorvetra.detail.BookItemView2;
import com.dorvetra.dorvetra.detail.ItemActionListener;
import com.dorvetra.dorvetra.detail.VideoItemView;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.ui.EditBarListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;

/**
 * The book store's lists: a series (BookList) shows as a VideoItemView card; a book as a
 * BookItemView2 row (ROWS) or a BookItemView cell (CELLS). Book views hear the download events
 * the adapter is given (it is registered with the download manager by its screen).
 */
class BookStoreAdapter extends BaseListAdapter {
	static final int ROWS = 0;
	static final int CELLS = 1;

	private final int kind;
	private final ItemActionListener actionListener;
	private final EditBarListener editListener;

	/**
	 * more hears taps on the footer; actionListener and editListener go to the BookItemView2 rows
	 * (editListener null: the rows have no edit mode).
	 */
	BookStoreAdapter(Activity activity, SelectionConfirmListener more, int kind,
			ItemActionListener actionListener, EditBarListener editListener) {
		super(activity, more);
		this.kind = kind;
		this.actionListener = actionListener;
		this.editListener = editListener;
	}

	@Override
	public BindableItem createView(int resType, boolean withMargins) {
		BindableItem view;
		if (ResourceTypes.hasSeriesFlag(resType)) {
			view = new VideoItemView(activity, uiScale, withMargins, true);
		} else if (kind == CELLS) {
			view = new BookItemView(activity, uiScale);
		} else {
			view = new BookItemView2(activity, uiScale, actionListener, editListener);
		}
		if (view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) view));
		}
		return view;
	}
}
