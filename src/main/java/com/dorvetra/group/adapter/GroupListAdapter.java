package com.dorvetra.group.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * Groups of the selected catalogue: icon, name, brief and the join / leave button.
 */
public class GroupListAdapter extends BaseAdapter implements View.OnClickListener {
	private final Activity activity;
	private final GroupListCallback callback;
	private final float scale;
	private ArrayList groups;

	public GroupListAdapter(Activity activity, GroupListCallback callback, ArrayList groups) {
		this.activity = activity;
		this.callback = callback;
		this.groups = groups;
		this.scale = AppManager.getScale(activity);
	}

	public void setData(ArrayList groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		int padding = (int) (20 * scale);
		if (row == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView icon = new ImageView(activity);
			int size = (int) (100 * scale);
			icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			row.addView(icon);
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, padding, 0);
			texts.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			TextView name = new TextView(activity);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
			name.setTextColor(0xff333333);
			name.setSingleLine(true);
			texts.addView(name);
			TextView brief = new TextView(activity);
			brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
			brief.setTextColor(0xff999999);
			brief.setMaxLines(2);
			texts.addView(brief);
			row.addView(texts);
			ImageView join = new ImageView(activity);
			// the size of the group page's join button (GroupDetailActivity)
			join.setLayoutParams(new LinearLayout.LayoutParams((int) (63 * scale), (int) (66 * scale)));
			join.setOnClickListener(this);
			join.setFocusable(false);
			row.addView(join);
		}
		GroupBean g = (GroupBean) groups.get(position);
		ImageLoader.displayImage(g.getIconUrl(), (ImageView) row.getChildAt(0), R.drawable.default_group_icon, true,
				false, 0f);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(g.getName());
		((TextView) texts.getChildAt(1)).setText(g.getBrief());
		ImageView join = (ImageView) row.getChildAt(2);
		join.setImageResource(g.joined ? R.drawable.group_leave : R.drawable.group_join);
		join.setTag(g);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof GroupBean)
			callback.onGroupJoinClick((GroupBean) v.getTag());
	}
}
