package com.dorvetra.dorvetra.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dorvetra.dorvetra.detail.BookItemView;
import com.dorvetra.dorvetra.detail.BookItemView2;
import com.dorvetra.dorvetra.detail.ItemActionListener;
import com.dorvetra.dorvetra.detail.VideoItemView;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.ui.EditBarListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The book store's lists: a series (BookList) shows as a VideoItemView card; a book as a
 * BookItemView2 row (ROWS) or a BookItemView cell (CELLS). Book views hear the download events
 * the adapter is given (it is registered with the download manager by its screen). CELLS puts
 * the cards side by side, as many as fit the screen's width in a row; a row holds books or series
 * only, in the list's order.
 */
class BookStoreAdapter extends BaseListAdapter {
	static final int ROWS = 0;
	static final int CELLS = 1;

	private final int kind;
	private final ItemActionListener actionListener;
	private final EditBarListener editListener;
	/** CELLS: each row's first item and the item after its last. */
	private final List<int[]> rows = new ArrayList<int[]>();
	/** CELLS: how many book cells, then series cards, fit in a row (0: not yet measured). */
	private final int[] perRow = new int[2];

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

	@Override
	public void reload() {
		super.reload();
		rows.clear();
		if (kind != CELLS)
			return;
		ArrayList<Object> items = getDataList();
		for (int start = 0, end; start < items.size(); start = end) {
			boolean series = isSeries(items.get(start));
			int fit = fit(series);
			for (end = start + 1; end < items.size() && end - start < fit && isSeries(items.get(end)) == series; end++)
				;
			rows.add(new int[] { start, end });
		}
	}

	private static boolean isSeries(Object item) {
		return ResourceTypes.hasSeriesFlag(((MediaItem) item).getType());
	}

	/** Cards of that kind in a row: a gap of two side paddings at each end, one between two cards. */
	private int fit(boolean series) {
		int k = series ? 1 : 0;
		if (perRow[k] == 0) {
			View card = series ? new VideoItemView(activity, uiScale, true, true) : new BookItemView(activity, uiScale);
			card.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int gap = Math.round(Dimens.SIDE_PADDING * uiScale);
			perRow[k] = Math.max(1, (AppManager.getScreenWidth(activity) - gap * 3) / (card.getMeasuredWidth() + gap));
		}
		return perRow[k];
	}

	@Override
	public int getCount() {
		return kind == CELLS && isLoaded() ? rows.size() + 1 : super.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// the footer is the base's second view type
		return kind == CELLS ? (position == rows.size() ? 1 : 0) : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (kind != CELLS)
			return super.getView(position, convertView, parent);
		if (position == rows.size())
			return footerView;
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(activity);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		int[] r = rows.get(position);
		while (row.getChildCount() > r[1] - r[0])
			row.removeViewAt(row.getChildCount() - 1);
		for (int i = r[0]; i < r[1]; i++) {
			MediaItem item = (MediaItem) getItem(i);
			View card = row.getChildAt(i - r[0]);
			// A card is rebound only when it shows the same type.
			if (!(card instanceof BindableItem) || ((BindableItem) card).getResType() != item.getType()) {
				if (card != null)
					row.removeView(card);
				card = (View) createView(item.getType(), true);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = Math.round(Dimens.SIDE_PADDING * uiScale * (i == r[0] ? 2 : 1));
				row.addView(card, i - r[0], lp);
			}
			((BindableItem) card).bind(item, item.getType(), position == 0);
		}
		return row;
	}
}
