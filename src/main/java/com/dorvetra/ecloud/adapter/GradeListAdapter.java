package com.dorvetra.ecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.ecloud.lesson.CourseInfoView;
import com.dorvetra.ecloud.model.GradeInfo;

import java.util.ArrayList;

/**
 * The class list: one CourseInfoView per class of the user.
 */
public class GradeListAdapter extends BaseAdapter {
	private final Context context;
	private final float scale;
	private ArrayList grades = new ArrayList();

	public GradeListAdapter(Context context, float scale) {
		this.context = context;
		this.scale = scale;
	}

	public void setData(ArrayList list) {
		grades = list != null ? list : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return grades.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < grades.size() ? grades.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseInfoView v;
		if (convertView instanceof CourseInfoView) {
			v = (CourseInfoView) convertView;
		} else {
			v = new CourseInfoView(context, scale);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		v.setData((GradeInfo) grades.get(position));
		return v;
	}
}
