package com.dorvetra.ecloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.ecloud.activity.ECloudGradeDetailAct;
import com.dorvetra.ecloud.lesson.BookItemContainer;
import com.dorvetra.ecloud.lesson.BookPairView;
import com.dorvetra.ecloud.lesson.CourseActionListener;
import com.dorvetra.ecloud.lesson.CourseCard;
import com.dorvetra.ecloud.lesson.CourseGroupView;
import com.dorvetra.ecloud.lesson.CourseInfoView;
import com.dorvetra.ecloud.lesson.SectionHeaderView;
import com.dorvetra.ecloud.model.GradeDetail;
import com.dorvetra.group.post.Topic;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.AppManager;

/**
 * Rows of the class page: the class header, the current lesson, the previous / next pair (when
 * there is one), a card per course, the "课程互动" header and a row per class topic. Download
 * events go on to the book views of the rows.
 */
public class GradeAdapter extends BaseAdapter implements DownloadCallback2 {
	private static final int ROW_INFO = 0, ROW_CURRENT = 1, ROW_PAIR = 2, ROW_COURSE = 3, ROW_SECTION = 4,
			ROW_TOPIC = 5;

	private final ECloudGradeDetailAct activity;
	private final CourseActionListener listener;
	private final float scale;
	private final ProgressForwarder forwarder = new ProgressForwarder();
	private GradeDetail data;

	public GradeAdapter(ECloudGradeDetailAct activity, CourseActionListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.scale = AppManager.getScale(activity);
	}

	public void setData(GradeDetail data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private boolean hasCurrent() {
		return data.getCurrent() != null;
	}

	private boolean hasPair() {
		return data.getPrevious() != null || data.getNext() != null;
	}

	/** Index of the first course card. */
	private int courseStart() {
		return 1 + (hasCurrent() ? 1 : 0) + (hasPair() ? 1 : 0);
	}

	@Override
	public int getCount() {
		if (data == null)
			return 0;
		return courseStart() + data.getCourses().size() + 1 + data.getTopics().size();
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return ROW_INFO;
		int p = position - 1;
		if (hasCurrent()) {
			if (p == 0)
				return ROW_CURRENT;
			p--;
		}
		if (hasPair()) {
			if (p == 0)
				return ROW_PAIR;
			p--;
		}
		if (p < data.getCourses().size())
			return ROW_COURSE;
		p -= data.getCourses().size();
		return p == 0 ? ROW_SECTION : ROW_TOPIC;
	}

	@Override
	public Object getItem(int position) {
		switch (getItemViewType(position)) {
		case ROW_INFO:
			return data.getGrade();
		case ROW_CURRENT:
			return data.getCurrent();
		case ROW_COURSE:
			return data.getCourses().get(position - courseStart());
		case ROW_TOPIC:
			return data.getTopics().get(position - courseStart() - data.getCourses().size() - 1);
		default:
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static View sized(View v) {
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		String gradeId = data.getGrade() != null ? data.getGrade().getId() : null;
		switch (type) {
		case ROW_INFO: {
			CourseInfoView v = convertView instanceof CourseInfoView ? (CourseInfoView) convertView
					: (CourseInfoView) sized(new CourseInfoView(activity, scale));
			v.setData(data.getGrade());
			return v;
		}
		case ROW_CURRENT: {
			BookItemContainer v;
			if (convertView instanceof BookItemContainer) {
				v = (BookItemContainer) convertView;
			} else {
				v = (BookItemContainer) sized(new BookItemContainer(activity, scale, listener));
				forwarder.add(v.getBookView());
			}
			v.bindCourse(data.getCurrent(), data.isTeacher());
			return v;
		}
		case ROW_PAIR: {
			BookPairView v;
			if (convertView instanceof BookPairView) {
				v = (BookPairView) convertView;
			} else {
				v = (BookPairView) sized(new BookPairView(activity, listener, scale));
				forwarder.add(v.getPrev());
				forwarder.add(v.getNext());
			}
			v.bindCourses(data.getPrevious(), data.getNext(), data.isTeacher());
			return v;
		}
		case ROW_COURSE: {
			CourseCard v = convertView instanceof CourseCard ? (CourseCard) convertView
					: (CourseCard) sized(new CourseCard(activity, scale, listener));
			GradeDetail.CourseEntry c = (GradeDetail.CourseEntry) getItem(position);
			// the card hands its first two values and its flag on as the host's onCourseOpen(gradeId, courseId, isTeacher)
			v.bind(gradeId, c.id, c.count, c.title, c.subtitle, c.img, data.isTeacher());
			return v;
		}
		case ROW_SECTION: {
			SectionHeaderView v = convertView instanceof SectionHeaderView ? (SectionHeaderView) convertView
					: (SectionHeaderView) sized(new SectionHeaderView(activity, listener, scale));
			v.setData(data.getGroup() != null ? data.getGroup().getCode() : null);
			return v;
		}
		default: {
			CourseGroupView v = convertView instanceof CourseGroupView ? (CourseGroupView) convertView
					: (CourseGroupView) sized(new CourseGroupView(activity, listener, scale));
			v.setData((Topic) getItem(position));
			return v;
		}
		}
	}

	/** A download of that book was just requested: its card shows it waiting. */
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
