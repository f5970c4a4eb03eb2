package com.dorvetra.model;

/**
 * One choice of a list filter (a catalog, an age range, an order): its label and the value sent
 * with the list request.
 */
public class FilterOption {
	public final String name;
	public final int id;

	public FilterOption(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
