package com.dorvetra.ecloud.model;

/**
 * One class (grade) of the classroom: id, name, head teacher and number of pupils, as the
 * gradeList response gives them.
 */
public class GradeInfo {

	private String id;
	private String name;
	private int num;
	private String headTeacher;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/** Number of pupils (the num element). */
	public int getStudentCount() {
		return num;
	}

	public void setHeadTeacher(String headTeacher) {
		this.headTeacher = headTeacher;
	}

	/** Head teacher (the banzhuren element). */
	public String getTeacherName() {
		return headTeacher;
	}
}
