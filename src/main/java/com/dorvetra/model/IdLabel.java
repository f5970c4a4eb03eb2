/*
 * A plain holder pairing an int id with a text label, using getters and setters and no other
 * logic.
 */
package com.dorvetra.model;

public class IdLabel {
	private int id;
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
