package com.dorvetra.ecloud.model;

/**
 * One content (lesson) of a course: its book, order, state, whether it is marked done and
 * whether it is unlocked, and the ids of its lesson plan and parenting articles.
 */
public class ContentItem {

	private final BookInfo book;
	private String id;
	private String courseId;
	private int order;
	private int state;
	private boolean marked;
	private boolean allowed;
	private String yuer;
	private String lesson;
	private String img;

	/** @param withBook true to give the item the BookInfo the response fills in */
	public ContentItem(boolean withBook) {
		book = withBook ? new BookInfo() : null;
	}

	public BookInfo getBook() {
		return book;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseId() {
		return courseId;
	}

	/** Extra info handed to the open-article callback: the course id. */
	public String getExtraInfo() {
		return courseId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/** Marked as done by the teacher (the mark element). */
	public boolean isCompleted() {
		return marked;
	}

	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

	/**
	 * A content the server has not unlocked (allow is not 1) stays locked for the lesson plan
	 * and the parenting article alike.
	 */
	public boolean isLocked(boolean lessonMode) {
		return !allowed;
	}

	public void setYuer(String yuer) {
		this.yuer = yuer;
	}

	/** Id of the parenting article (yuer). */
	public String getYuerTarget() {
		return yuer;
	}

	public String getParentingUrl() {
		return yuer;
	}

	public void setLesson(String lesson) {
		this.lesson = lesson;
	}

	/** Id of the lesson plan article. */
	public String getLessonTarget() {
		return lesson;
	}

	public String getLessonUrl() {
		return lesson;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCoverUrl() {
		return img;
	}
}
