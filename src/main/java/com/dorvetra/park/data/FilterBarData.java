package com.dorvetra.park.data;

import java.util.ArrayList;

/**
 * The filter groups of a list screen's filter tab (shown by FilterBar, edited in FilterActivity)
 * and the summary of what is picked in them. A group whose selected tag is its "全部" (all) entry
 * adds nothing to the summary.
 */
public class FilterBarData {
	private static final String ALL = "全部";
	private final ArrayList<TagFilterData> filters;

	public FilterBarData(ArrayList<TagFilterData> filters) {
		this.filters = filters == null ? new ArrayList<TagFilterData>() : filters;
	}

	public ArrayList<TagFilterData> getFilters() {
		return filters;
	}

	public int getFilterCount() {
		return filters.size();
	}

	/** The picked tags' labels joined by " · ", or "全部" when nothing narrows the list. */
	public String getSummary() {
		StringBuilder sb = new StringBuilder();
		for (TagFilterData filter : filters) {
			if (filter.getItems() == null)
				continue;
			String label = filter.getItems().get(filter.getSelectedId());
			if (label == null || ALL.equals(label))
				continue;
			if (sb.length() > 0)
				sb.append(" · ");
			sb.append(label);
		}
		return sb.length() == 0 ? ALL : sb.toString();
	}
}
