package com.dorvetra.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvetra.group.post.FaceEntry;
import com.dorvetra.park.R;

import java.util.List;

/**
 * One page of the emoji picker: a cell per FaceEntry showing its drawable (code); an entry with
 * code 0 is a blank cell.
 */
public class FacePageAdapter extends BaseAdapter {
	private final Context context;
	private final List faces;

	public FacePageAdapter(Context context, List faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView : View.inflate(context, R.layout.group_item_topic_face, null);
		ImageView face = (ImageView) cell.findViewById(R.id.item_iv_face);
		FaceEntry entry = (FaceEntry) faces.get(position);
		if (entry.code == 0) {
			face.setImageDrawable(null);
			face.setBackgroundDrawable(null);
		} else {
			face.setImageResource(entry.code);
			face.setBackgroundResource(R.drawable.group_topic_facebg_selector);
		}
		return cell;
	}
}
