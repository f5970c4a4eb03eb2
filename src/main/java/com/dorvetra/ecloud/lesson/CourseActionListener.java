/*
 * Callbacks that the lesson views raise; in the shown code, course cards call onCourseOpen and
 * group views call onTitleClick with a topic id.
 */
package com.dorvetra.ecloud.lesson;

import com.dorvetra.ecloud.model.ContentItem;

public interface CourseActionListener {
	void onResult(boolean mode, String key, String btnText);
	void onShare(String arg);
	void onCancel();
	void onCourseAction(ContentItem course, BookItemView actionView);
	void onCourseClick(ContentItem course);
	void onCourseToggle(ContentItem course, boolean commodity);
	void onGroupClick(String title);
	void onCourseOpen(String courseId, String classId, boolean finished);
	void onTitleClick(String object);
}
