package com.dorvetra.park.model;

/**
 * One tag (category) of a "my ..." list: the key under which its items are grouped, shown as a
 * tag of the CatalogChangeLineView. Equal ids are the same tag.
 */
public class ResourceItem {
	private final int id;
	private final String name;

	public ResourceItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceItem && id == ((ResourceItem) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
