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
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * Rows of the group home: "我的话题", the section of joined groups, the section of suggested
 * groups and "更多圈子". A group row (swipelistview_item) shows icon, name and brief in front and
 * the join or quit button behind; an empty section shows its placeholder picture.
 */
public class GroupMainAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int ROW_MY_TOPICS = 0, ROW_SECTION = 1, ROW_GROUP = 2, ROW_EMPTY = 3, ROW_MORE = 4;
	private static final String MY_TOPICS = "我的话题", MINE = "我的圈子", RECOMMEND = "推荐圈子", MORE = "更多圈子";

	private final Activity activity;
	private final GroupMainCallback callback;
	private final float scale;
	/** Row objects: a GroupBean, a section or row label (String), or an empty-section picture (Integer). */
	private final ArrayList rows = new ArrayList();

	public GroupMainAdapter(Activity activity, GroupMainCallback callback, SwipeListView listView) {
		this.activity = activity;
		this.callback = callback;
		this.scale = AppManager.getScale(activity);
		updateData(null, null, listView);
	}

	/** Shows the joined groups and the suggested groups; open rows of the list close. */
	public void updateData(ArrayList joined, ArrayList suggested, SwipeListView listView) {
		rows.clear();
		rows.add(MY_TOPICS);
		rows.add(MINE);
		if (joined == null || joined.isEmpty())
			rows.add(Integer.valueOf(R.drawable.group_no_mine));
		else
			rows.addAll(joined);
		rows.add(RECOMMEND);
		if (suggested == null || suggested.isEmpty())
			rows.add(Integer.valueOf(R.drawable.group_no_recommend));
		else
			rows.addAll(suggested);
		rows.add(MORE);
		if (listView != null)
			listView.closeOpenedItems();
		notifyDataSetChanged();
	}

	public void setGroups(ArrayList joined, ArrayList suggested, SwipeListView listView) {
		updateData(joined, suggested, listView);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		Object o = rows.get(position);
		if (o instanceof GroupBean)
			return ROW_GROUP;
		if (o instanceof Integer)
			return ROW_EMPTY;
		if (o == MY_TOPICS)
			return ROW_MY_TOPICS;
		if (o == MORE)
			return ROW_MORE;
		return ROW_SECTION;
	}

	private TextView textRow(String text, boolean clickable) {
		TextView v = new TextView(activity);
		int padding = (int) (26 * scale);
		v.setPadding(padding, padding / 2, padding, padding / 2);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (clickable ? 34 : 30) * scale);
		v.setTextColor(clickable ? 0xff333333 : 0xff999999);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		v.setText(text);
		if (clickable) {
			v.setBackgroundColor(0xffffffff);
			v.setOnClickListener(this);
			v.setTag(text);
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object o = rows.get(position);
		switch (getItemViewType(position)) {
		case ROW_GROUP:
			return groupRow((GroupBean) o, convertView);
		case ROW_EMPTY: {
			ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
			v.setImageResource((Integer) o);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			return v;
		}
		case ROW_MORE: {
			TextView v = textRow(MORE, true);
			v.setGravity(Gravity.CENTER);
			v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_bottom_more, 0);
			return v;
		}
		default:
			return textRow((String) o, o == MY_TOPICS);
		}
	}

	private View groupRow(GroupBean g, View convertView) {
		View row = convertView;
		if (row == null || row.getTag() != GroupMainAdapter.class) {
			row = View.inflate(activity, R.layout.swipelistview_item, null);
			row.setTag(GroupMainAdapter.class);
			int padding = (int) (20 * scale);
			LinearLayout front = (LinearLayout) row.findViewById(R.id.swipeListview_front);
			front.setPadding(padding, padding / 2, padding, padding / 2);
			ImageView icon = new ImageView(activity);
			int size = (int) (100 * scale);
			icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			front.addView(icon);
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, 0, 0);
			TextView name = new TextView(activity);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * scale);
			name.setTextColor(0xff333333);
			name.setSingleLine(true);
			texts.addView(name);
			TextView brief = new TextView(activity);
			brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
			brief.setTextColor(0xff999999);
			brief.setSingleLine(true);
			texts.addView(brief);
			front.addView(texts);
			LinearLayout back = (LinearLayout) row.findViewById(R.id.swipeListview_back);
			ImageView join = new ImageView(activity);
			join.setPadding(padding, padding, padding, padding);
			// the size of the group page's join button (GroupDetailActivity), within the row's height
			join.setLayoutParams(new LinearLayout.LayoutParams((int) (63 * scale) + padding * 2, (int) (66 * scale) + padding * 2));
			join.setOnClickListener(this);
			back.addView(join);
		}
		LinearLayout front = (LinearLayout) row.findViewById(R.id.swipeListview_front);
		ImageView icon = (ImageView) front.getChildAt(0);
		LinearLayout texts = (LinearLayout) front.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(g.getName());
		((TextView) texts.getChildAt(1)).setText(g.getBrief());
		ImageLoader.displayImage(g.getIconUrl(), icon, R.drawable.default_group_icon, true, false, 0f);
		ImageView join = (ImageView) ((LinearLayout) row.findViewById(R.id.swipeListview_back)).getChildAt(0);
		join.setImageResource(g.joined ? R.drawable.group_leave : R.drawable.group_join);
		join.setTag(g);
		return row;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof GroupBean)
			callback.onJoinClick((GroupBean) tag);
		else if (MY_TOPICS.equals(tag))
			callback.onMyTopicsClick();
		else if (MORE.equals(tag))
			callback.onGroupListClick();
	}
}
