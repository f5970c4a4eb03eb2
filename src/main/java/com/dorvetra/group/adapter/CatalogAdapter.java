package com.dorvetra.group.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.group.post.GroupCatalog;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * The catalogue names of the group list; the selected one is highlighted.
 */
public class CatalogAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList catalogs;
	private final ListView listView;
	private final float scale;
	private int selected = -1;

	public CatalogAdapter(Activity activity, ArrayList catalogs, ListView listView) {
		this.activity = activity;
		this.catalogs = catalogs;
		this.listView = listView;
		this.scale = AppManager.getScale(activity);
	}

	public void select(int position) {
		selected = position;
		listView.setSelection(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return catalogs.size();
	}

	@Override
	public Object getItem(int position) {
		return catalogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		int padding = (int) (26 * scale);
		v.setPadding(padding / 2, padding, padding / 2, padding);
		v.setGravity(Gravity.CENTER);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		v.setText(((GroupCatalog) catalogs.get(position)).name);
		if (position == selected) {
			v.setBackgroundResource(R.drawable.group_cataloglist_bg);
			v.setTextColor(0xff8fa1c7);
			v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_list_catalog_selectedicon, 0, 0, 0);
		} else {
			v.setBackgroundColor(0);
			v.setTextColor(0xff666666);
			v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return v;
	}
}
