package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.data.TagFilterData;
import com.dorvetra.park.support.TagFilterView;
import com.dorvetra.park.support.TagSelectListener;
import com.dorvetra.util.AppManager;

/**
 * One row per filter group of FilterActivity, each a TagFilterView. Picking a tag changes the
 * group's selection in place and marks the page's result RESULT_OK, so the list behind reloads
 * with the new filters.
 */
public class FilterAdapter extends BaseAdapter implements TagSelectListener {
	private final Activity activity;
	private final float scale;
	private FilterBarData data;

	public FilterAdapter(Activity activity) {
		this.activity = activity;
		this.scale = AppManager.getScale(activity);
	}

	public void setData(FilterBarData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.getFilterCount();
	}

	@Override
	public TagFilterData getItem(int position) {
		return data.getFilters().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getFilterId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagFilterView view;
		if (convertView instanceof TagFilterView) {
			view = (TagFilterView) convertView;
		} else {
			view = new TagFilterView(activity, scale, this);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		view.setData(getItem(position));
		return view;
	}

	@Override
	public void onTagSelected(int filterId, int tagId) {
		activity.setResult(Activity.RESULT_OK);
	}
}
