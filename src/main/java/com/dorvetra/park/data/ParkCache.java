package com.dorvetra.park.data;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.HashMap;

import cn.talrolor.common.data.CodecUtils;

/**
 * The filter groups shown by the filter bars (TagFilterData), fetched once per process from
 * getFilters.do and kept until clear(). Answer: {@code <res code><filter id title><tag id>label
 * </tag>...</filter>...</res>}; the first tag of a group is selected.
 */
public class ParkCache {

	static final String URL_FILTERS = "http://api.service.example/v2/getFilters.do";

	private static ArrayList<TagFilterData> filters = null;

	/**
	 * Fetches the groups unless they are held already; force (a new app version came with the
	 * check-in) fetches them again. Runs on the caller's (worker) thread; a failed fetch keeps
	 * what was held.
	 */
	public static void loadFilters(boolean force) {
		synchronized (ParkCache.class) {
			if (filters != null && !force) {
				return;
			}
		}
		AccessLevelResolver client = AppManager.getHttpClient();
		int status = client.get(URL_FILTERS);
		if (!AccessLevelResolver.isSuccess(status)) {
			return;
		}
		ApiResponse response = new ApiResponse(status);
		FiltersHandler handler = new FiltersHandler(response);
		if (client.parse(handler) == AccessLevelResolver.PARSE_OK
				&& AccessLevelResolver.resolve(response) == AccessLevelResolver.LEVEL_OK) {
			synchronized (ParkCache.class) {
				filters = handler.groups;
			}
		}
	}

	/**
	 * Copies of the groups held (empty when none came), each with its first tag selected again,
	 * so that a screen's picks stay its own.
	 */
	public static synchronized ArrayList<TagFilterData> getFilters() {
		ArrayList<TagFilterData> copies = new ArrayList<TagFilterData>();
		if (filters != null) {
			for (TagFilterData f : filters) {
				copies.add(new TagFilterData(f.getFilterId(), f.getTitle(), f.getItems(), f.getSelectedId()));
			}
		}
		return copies;
	}

	public static synchronized void clear() {
		filters = null;
	}

	private static class FiltersHandler extends XmlHandlerBase {
		final ArrayList<TagFilterData> groups = new ArrayList<TagFilterData>();
		private int filterId;
		private String title;
		private HashMap<Integer, String> tags;
		private int firstTag;
		private int tagId;

		FiltersHandler(ApiResponse r) {
			super(r);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			super.startElement(uri, localName, qName, atts);
			if (localName.equals("res")) {
				response.readAttributes(atts);
			} else if (localName.equals("filter")) {
				filterId = CodecUtils.parseIntOr(atts.getValue("id"), -1);
				title = atts.getValue("title");
				tags = new HashMap<Integer, String>();
				firstTag = -1;
			} else if (localName.equals("tag")) {
				tagId = CodecUtils.parseIntOr(atts.getValue("id"), -1);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("message")) {
				response.setMessage(buffer.toString());
			} else if (localName.equals("tag") && tags != null) {
				tags.put(tagId, buffer.toString());
				if (firstTag == -1) {
					firstTag = tagId;
				}
			} else if (localName.equals("filter") && tags != null) {
				groups.add(new TagFilterData(filterId, title, tags, firstTag));
				tags = null;
			}
		}
	}
}
