package com.dorvetra.ecloud.model;

import com.dorvetra.group.post.GroupBean;

import java.util.ArrayList;

/**
 * The class page: the class, whether the user teaches it and may switch to another class, the
 * current, previous and next lesson, the class's courses and the topics of its group.
 */
public class GradeDetail {
	private GradeInfo grade;
	private boolean teacher;
	private boolean switchable;
	private GroupBean group;
	private ContentItem current, previous, next;
	private final ArrayList<CourseEntry> courses = new ArrayList<CourseEntry>();
	private final ArrayList topics = new ArrayList();

	/** One course card of the class page. */
	public static class CourseEntry {
		public String id;
		public String title;
		public String subtitle;
		public String img;
		public int count;
		public boolean finished;
	}

	public GradeInfo getGrade() {
		return grade;
	}

	public void setGrade(GradeInfo grade) {
		this.grade = grade;
	}

	public boolean isTeacher() {
		return teacher;
	}

	public void setTeacher(boolean teacher) {
		this.teacher = teacher;
	}

	/** True when the user belongs to more than one class. */
	public boolean canSwitchGrade() {
		return switchable;
	}

	public void setSwitchable(boolean switchable) {
		this.switchable = switchable;
	}

	/** The class's discussion group (its code is the group id). */
	public GroupBean getGroup() {
		return group;
	}

	public void setGroup(GroupBean group) {
		this.group = group;
	}

	public ContentItem getCurrent() {
		return current;
	}

	public void setCurrent(ContentItem current) {
		this.current = current;
	}

	public ContentItem getPrevious() {
		return previous;
	}

	public void setPrevious(ContentItem previous) {
		this.previous = previous;
	}

	public ContentItem getNext() {
		return next;
	}

	public void setNext(ContentItem next) {
		this.next = next;
	}

	public ArrayList<CourseEntry> getCourses() {
		return courses;
	}

	/** Topics of the class group loaded so far (Topic). */
	public ArrayList getTopics() {
		return topics;
	}
}
