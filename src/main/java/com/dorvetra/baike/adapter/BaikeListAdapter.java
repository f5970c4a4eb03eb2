package com.dorvetra.baike.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.baike.model.BaikeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The encyclopedia list: a row per entry (title with its age range, short text), then a footer
 * row that is always there: 加载中… while a page loads, 点击加载更多 (a tap asks the callback for
 * the next page) while more entries are to come, 没有更多了 after the last.
 */
public class BaikeListAdapter extends BaseAdapter {
	private final Activity activity;
	private final LoadMoreCallback callback;
	private final ArrayList<BaikeItem> items = new ArrayList<BaikeItem>();
	private final TextView footer;
	private boolean hasMore = true;
	private boolean loading = false;

	public BaikeListAdapter(Activity activity, LoadMoreCallback callback) {
		this.activity = activity;
		this.callback = callback;
		footer = new TextView(activity);
		footer.setGravity(Gravity.CENTER);
		footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footer.setTextColor(0xff999999);
		int pad = dp(14);
		footer.setPadding(pad, pad, pad, pad);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore && !loading) {
					BaikeListAdapter.this.callback.onLoadMore();
				}
			}
		});
		bindFooter();
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				activity.getResources().getDisplayMetrics()));
	}

	public void clear() {
		items.clear();
		hasMore = true;
		bindFooter();
		notifyDataSetChanged();
	}

	/** Adds a page after the entries shown; more tells whether pages are left after it. */
	public void addItems(List<BaikeItem> page, boolean more) {
		items.addAll(page);
		hasMore = more;
		loading = false;
		bindFooter();
		notifyDataSetChanged();
	}

	/** The entries shown, the footer not counted. */
	public int getDataCount() {
		return items.size();
	}

	public boolean hasMore() {
		return hasMore;
	}

	/** Marks a page as loading (or done); the footer is redrawn only when its text changes. */
	public void setLoading(boolean loading) {
		this.loading = loading;
		bindFooter();
	}

	private void bindFooter() {
		String text = !hasMore ? "没有更多了" : loading ? "加载中…" : "点击加载更多";
		if (!text.contentEquals(footer.getText())) {
			footer.setText(text);
		}
	}

	/** The entries and the footer. */
	@Override
	public int getCount() {
		return items.size() + 1;
	}

	/** The entry at position; null for the footer. */
	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The footer is not a list item: its own tap asks for more. */
	@Override
	public boolean isEnabled(int position) {
		return position < items.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= items.size()) {
			return footer;
		}
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
		BaikeItem item = items.get(position);
		((TextView) row.getChildAt(0)).setText(item.age == null || item.age.length() == 0 ? item.title
				: item.title + "  [" + item.age + "]");
		((TextView) row.getChildAt(1)).setText(item.brief == null ? "" : item.brief);
		return row;
	}

	private LinearLayout createRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setBackgroundColor(0xffffffff);
		int pad = dp(12);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(activity);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xff333333);
		title.setSingleLine(true);
		row.addView(title);
		TextView brief = new TextView(activity);
		brief.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		brief.setTextColor(0xff888888);
		brief.setMaxLines(2);
		row.addView(brief);
		return row;
	}
}
