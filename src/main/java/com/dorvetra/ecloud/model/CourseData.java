package com.dorvetra.ecloud.model;

import java.util.ArrayList;

/**
 * One course of a class: the lesson currently reached, its goal, plan and summary texts and the
 * list of its contents (ContentItem).
 */
public class CourseData {

	private String id;
	private int current;
	private String goal;
	private String plan;
	private String summary;
	private ArrayList contents;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/** ContentItems of the course, in the order of the response. */
	public ArrayList getContents() {
		return contents;
	}

	public void setContents(ArrayList contents) {
		this.contents = contents;
	}
}
