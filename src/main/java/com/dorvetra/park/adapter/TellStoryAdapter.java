package com.dorvetra.park.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvetra.park.activity.TellStoryDetailActivity;
import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.ui.TellStoryItemListener;
import com.dorvetra.service.download.DownloadCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a tell-story list (the stories' names, with the download progress of their audio). A
 * tap goes to the listener; without one it opens the story screen (TellStoryDetailActivity).
 */
public class TellStoryAdapter extends BaseAdapter implements DownloadCallback2 {
	private final Activity activity;
	private final TellStoryItemListener listener;
	private List<BookInfo> items = new ArrayList<BookInfo>();
	private final HashMap<String, Integer> progress = new HashMap<String, Integer>();

	public TellStoryAdapter(Activity activity) {
		this(activity, null);
	}

	public TellStoryAdapter(Activity activity, TellStoryItemListener listener) {
		this.activity = activity;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookInfo item = items.get(position);
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(24, 24, 24, 24);
		row.setTextColor(0xff333333);
		String text = item.getName() == null ? item.getId() : item.getName();
		Integer done = progress.get(item.getId());
		row.setText(done == null ? text : text + "  已下载" + done + "%");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(item);
				} else {
					Intent intent = new Intent(activity, TellStoryDetailActivity.class);
					intent.putExtra("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO", item);
					activity.startActivity(intent);
				}
			}
		});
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
		if (progress.remove(id) != null || has(id)) {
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
