package com.dorvetra.group.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetra.group.post.RankEntry;
import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * The star ranking of a group: the first row (group_item_rank_top) is the user with role, grade,
 * experience, experience to the next grade and place; the others (group_item_rank) are the ranked
 * members, the first three with a medal.
 */
public class RankAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList items;

	public RankAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankEntry e = (RankEntry) items.get(position);
		if (position == 0) {
			View row = convertView != null ? convertView : View.inflate(activity, R.layout.group_item_rank_top, null);
			ImageLoader.displayImage(e.avatarUrl, (ImageView) row.findViewById(R.id.group_item_rank_top_usericon),
					R.drawable.default_group_user_icon, true, false, 0f);
			((TextView) row.findViewById(R.id.group_item_rank_top_username)).setText(e.getNickname());
			((TextView) row.findViewById(R.id.group_item_rank_top_role)).setText(e.role);
			((TextView) row.findViewById(R.id.group_item_rank_top_grade)).setText("LV" + e.getLevelCode());
			((TextView) row.findViewById(R.id.group_item_rank_top_experience)).setText(String.valueOf(e.getExp()));
			((TextView) row.findViewById(R.id.group_item_rank_top_next)).setText(String.valueOf(e.nextExp));
			((TextView) row.findViewById(R.id.group_item_rank_top_od)).setText(e.order > 0 ? String.valueOf(e.order) : "-");
			return row;
		}
		View row = convertView != null ? convertView : View.inflate(activity, R.layout.group_item_rank, null);
		ImageLoader.displayImage(e.avatarUrl, (ImageView) row.findViewById(R.id.group_item_rank_usericon),
				R.drawable.default_group_user_icon, true, false, 0f);
		((TextView) row.findViewById(R.id.group_item_rank_username)).setText(e.getNickname());
		((TextView) row.findViewById(R.id.group_item_rank_role)).setText(e.role);
		((TextView) row.findViewById(R.id.group_item_rank_grade)).setText("LV" + e.getLevelCode());
		((TextView) row.findViewById(R.id.group_item_rank_experience)).setText(String.valueOf(e.getExp()));
		TextView od = (TextView) row.findViewById(R.id.group_item_rank_od);
		int medal = e.order == 1 ? R.drawable.group_rank_od_1 : e.order == 2 ? R.drawable.group_rank_od_2
				: e.order == 3 ? R.drawable.group_rank_od_3 : 0;
		od.setText(medal == 0 ? String.valueOf(e.order) : "");
		od.setBackgroundResource(medal);
		return row;
	}
}
