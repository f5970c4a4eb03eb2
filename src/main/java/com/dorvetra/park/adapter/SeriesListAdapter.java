package com.dorvetra.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.park.ui.StoryItemListener;
import com.dorvetra.service.download.DownloadCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a tell-story series: a book row has 阅读 (open) and 购买 (buy), a story row 收听 (play)
 * and its price; the download progress of a story's audio is shown in its row.
 */
public class SeriesListAdapter extends BaseAdapter implements DownloadCallback2 {
	private final Context context;
	private final StoryItemListener listener;
	private List<BookInfo> items = new ArrayList<BookInfo>();
	private final HashMap<String, Integer> progress = new HashMap<String, Integer>();

	public SeriesListAdapter(Context context, StoryItemListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(List<BookInfo> list) {
		items = list == null ? new ArrayList<BookInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BookInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private TextView button(LinearLayout row, String text, View.OnClickListener click) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setBackgroundColor(0xff19b3ee);
		b.setGravity(Gravity.CENTER);
		b.setPadding(16, 8, 16, 8);
		b.setOnClickListener(click);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 8;
		row.addView(b, lp);
		return b;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookInfo item = items.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(16, 16, 16, 16);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TextView name = new TextView(context);
		name.setTextColor(0xff333333);
		String text = item.getName() == null ? item.getId() : item.getName();
		Integer done = progress.get(item.getId());
		if (done != null) {
			text += "  已下载" + done + "%";
		}
		name.setText(text);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		if (item instanceof StoryInfo) {
			int price = ((StoryInfo) item).getPrice();
			if (price != 0) {
				TextView priceView = new TextView(context);
				priceView.setTextColor(0xffff6600);
				priceView.setText(price + "星币");
				row.addView(priceView);
			}
			button(row, "收听", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemPlay(item);
				}
			});
		} else {
			button(row, "阅读", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemOpen(item);
				}
			});
			button(row, "购买", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemBuy(item);
				}
			});
		}
		return row;
	}

	private boolean has(String id) {
		for (BookInfo item : items) {
			if (item.getId() != null && item.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTasksChanged() {
		notifyDataSetChanged();
	}

	@Override
	public void onStateChanged(String id, int status) {
		if (has(id)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		if (has(id)) {
			progress.put(id, percent);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onError(String id, int code) {
		if (progress.remove(id) != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onCompleted(String id) {
		if (has(id)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskRemoved(String id) {
		if (progress.remove(id) != null) {
			notifyDataSetChanged();
		}
	}
}
