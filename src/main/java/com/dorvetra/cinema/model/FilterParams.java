package com.dorvetra.cinema.model;

/**
 * The query of the store's video list: catalog, age range, order (0 = all / newest) and page.
 */
public class FilterParams {
	int catalog;
	int age;
	int order;
	int page;

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCatalog() {
		return catalog;
	}

	public int getAge() {
		return age;
	}

	public int getOrder() {
		return order;
	}

	public int getPage() {
		return page;
	}
}
