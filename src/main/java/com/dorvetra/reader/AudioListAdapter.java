package com.dorvetra.reader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.media.audio.data.AudioItem;

import com.dorvetra.park.R;

/**
 * The reader's audio list (books of page type 4 and 7): one row per page with its title; the row
 * of the page being read is marked.
 */
public class AudioListAdapter extends ArrayAdapter<AudioItem> {
	private final Activity activity;
	private final int layoutRes;
	private int selectedPosition = -1;

	public AudioListAdapter(Activity activity, int layoutRes, AudioItem[] items) {
		super(activity, layoutRes, items);
		this.activity = activity;
		this.layoutRes = layoutRes;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layoutRes, parent, false);
		TextView title = (TextView) row.findViewById(R.id.audio_item_tv_title);
		ImageView state = (ImageView) row.findViewById(R.id.audio_item_img_state);
		title.setText(getItem(position).getTitle());
		boolean selected = position == selectedPosition;
		state.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		title.setSelected(selected);
		return row;
	}
}
