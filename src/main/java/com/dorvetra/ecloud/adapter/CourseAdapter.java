package com.dorvetra.ecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.ecloud.lesson.BookItemView;
import com.dorvetra.ecloud.lesson.CourseActionListener;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.model.CourseData;
import com.dorvetra.service.download.DownloadCallback2;

import java.util.ArrayList;

/**
 * The course page's grid: one BookItemView per content of the course. Download events go on to
 * the cells.
 */
public class CourseAdapter extends BaseAdapter implements DownloadCallback2 {
	private final Context context;
	private final CourseActionListener listener;
	private final float scale;
	private final ProgressForwarder forwarder = new ProgressForwarder();
	private ArrayList contents = new ArrayList();
	/** The class's teacher sees the lesson plans and marks contents done; parents see the parenting articles. */
	private boolean teacher;

	public CourseAdapter(Context context, CourseActionListener listener, float scale) {
		this.context = context;
		this.listener = listener;
		this.scale = scale;
	}

	public void setTeacher(boolean teacher) {
		this.teacher = teacher;
	}

	public void setData(CourseData data) {
		contents = data != null && data.getContents() != null ? data.getContents() : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItemView v;
		if (convertView instanceof BookItemView) {
			v = (BookItemView) convertView;
		} else {
			v = new BookItemView(context, scale, listener);
			v.setLayoutParams(new AbsListView.LayoutParams(v.getRealWidth(), v.getRealHeight()));
			forwarder.add(v);
		}
		v.bind((ContentItem) contents.get(position), teacher);
		return v;
	}

	/** A download of that book was just requested: its cell shows it waiting. */
	public void onMessage(String id) {
		forwarder.onMessage(id);
	}

	@Override
	public void onTasksChanged() {
		notifyDataSetChanged();
	}

	@Override
	public void onStateChanged(String id, int status) {
		forwarder.onStateChanged(id, status);
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		forwarder.onProgressChanged(id, percent);
	}

	@Override
	public void onError(String id, int code) {
		forwarder.onError(id, code);
	}

	@Override
	public void onCompleted(String id) {
		forwarder.onCompleted(id);
	}

	@Override
	public void onTaskRemoved(String id) {
		forwarder.onTaskRemoved(id);
	}
}
