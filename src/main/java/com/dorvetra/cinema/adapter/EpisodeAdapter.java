package com.dorvetra.cinema.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvetra.cinema.model.VideoInfo;

import java.util.ArrayList;

/**
 * The episodes of a store series, one row each. While the series is not open to the user
 * (purchase state 0) a paid episode is marked locked; a tap on a row goes to the listener with
 * the episode (VideoInfo) as the row's tag.
 */
public class EpisodeAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList episodes;
	private final View.OnClickListener listener;
	private int purchaseState = 0;

	public EpisodeAdapter(Context context, ArrayList episodes, View.OnClickListener listener) {
		this.context = context;
		this.episodes = episodes == null ? new ArrayList() : episodes;
		this.listener = listener;
	}

	public void setItems(ArrayList episodes) {
		this.episodes = episodes == null ? new ArrayList() : episodes;
		notifyDataSetChanged();
	}

	/** 0: locked (paid episodes need the purchase), 1: open. */
	public void setPurchaseState(int state) {
		purchaseState = state;
		notifyDataSetChanged();
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	/** Whether the episode needs the series bought before it plays. */
	public boolean isLocked(VideoInfo episode) {
		return purchaseState == 0 && episode.price > 0;
	}

	@Override
	public int getCount() {
		return episodes.size();
	}

	@Override
	public Object getItem(int position) {
		return episodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : null;
		if (row == null) {
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row = new TextView(context);
			row.setPadding(pad, pad, pad, pad);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			row.setTextColor(0xff333333);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			row.setOnClickListener(listener);
		}
		VideoInfo episode = (VideoInfo) episodes.get(position);
		row.setTag(episode);
		row.setText((position + 1) + ". " + episode.title + (isLocked(episode) ? "（需购买）" : ""));
		return row;
	}
}
