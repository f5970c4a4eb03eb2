/*
 * A plain holder pairing a name with a long time value, using getters and setters and no logic.
 */
package com.dorvetra.model;

public class NameTime {
	private String name;
	private long time;

	public String getName() {
		return name;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}
}
